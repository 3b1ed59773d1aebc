/*
 * Part of the backend stand-in (see Backend): the actions of reminders and health records: reminders, default settings, drug scan, diagnosis records, medical reports.
 */
package standin;

class Reminders {

	static void register(Backend backend) {
	}
}
