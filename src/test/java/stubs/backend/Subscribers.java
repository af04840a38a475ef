package stubs.backend;

/**
 * Test code alone: makes an account of the backend stand-in a subscriber while it runs (it forgets
 * it when it stops). No data or setting of the stand-in makes anyone a subscriber.
 */
public final class Subscribers {

    private Subscribers() {
    }

    /** The account of this e-mail, a subscriber from now on. */
    public static void subscribe(final String email) {
        Store.userByLogin(email).addProperty("subscribed", true);
    }
}
