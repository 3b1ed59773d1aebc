/*
 * Part of the backend stand-in (see Backend): the actions of cart and checkout: cart lines, order confirmation, lucky money, orders made from the cart, fees.
 */
package standin;

class Cart {

	static void register(Backend backend) {
	}
}
