/*
 * Part of the backend stand-in (see Backend): the actions of ask, advice and price replies: out-of-stock records, questions, store replies, callbacks.
 */
package standin;

class Ask {

	static void register(Backend backend) {
	}
}
