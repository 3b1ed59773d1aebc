/*
 * Part of the backend stand-in (see Backend): the actions of orders: the order lists, state changes, ratings, the courier's points.
 */
package standin;

class Orders {

	static void register(Backend backend) {
	}
}
