package sms.billing;

/**
 * Stand-in for the operator's SMS billing service, which cannot be had here. It sends no message
 * and charges nothing: every request is answered unpaid (FAILED), unless a test has called
 * answerForTest.
 */
public final class SmsBilling {

    public static final int PAID = 0;
    public static final int FAILED = 1;
    public static final int CANCELLED = 2;

    /** Told the outcome of a purchase request. */
    public interface Listener {
        void onResult(int result);
    }

    private static int answer = FAILED;

    private SmsBilling() {
    }

    /** For tests only: the answer that later requests get. */
    public static void answerForTest(int result) {
        answer = result;
    }

    public static void request(Listener listener) {
        listener.onResult(answer);
    }
}
