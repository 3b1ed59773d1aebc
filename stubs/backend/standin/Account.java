/*
 * Part of the backend stand-in (see Backend): the actions of account and info: validation codes, register, login, password, real-name photo, feedback, news, doctor's suggestion.
 */
package standin;

class Account {

	static void register(Backend backend) {
	}
}
