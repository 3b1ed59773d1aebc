/*
 * Part of the backend stand-in (see Backend): the actions of addresses: the user's delivery addresses.
 */
package standin;

class Addresses {

	static void register(Backend backend) {
	}
}
