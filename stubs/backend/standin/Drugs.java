/*
 * Part of the backend stand-in (see Backend): the actions of drugs: the drug list, categories, hot words, detail, favourites, hand-entered drugs, comments.
 */
package standin;

class Drugs {

	static void register(Backend backend) {
	}
}
