/*
 * Reads the code the server holds for a phone, holding the server's lock while it reads the codes.
 */
package backend;

/** The SMS a phone last received from the backend stand-in, as the user would read it. */
public final class Sms {

    private Sms() {
    }

    public static synchronized String lastCode(BackendServer server, String phone) {
        synchronized (server) {
            return server.codes.get(phone);
        }
    }
}
