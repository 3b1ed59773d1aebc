/*
 * Part of the backend stand-in (see Backend): the actions of home: the banners, the home product sections, the stores near a position, the update check.
 */
package standin;

class Home {

	static void register(Backend backend) {
	}
}
