package com.galsalin.emv.adsl.wo.core;

/**
 * Thrown by parseXMLData when the input is empty, the root is not EAI_LNNC, or ReqBO, ResBO,
 * ConfigBO, WoId or A1 is missing or blank. The message says which check failed. It is a checked
 * exception, so callers must handle it.
 */
public class WoReceiveFailureException extends Exception {
	private static final long serialVersionUID = -2207684727671777279L;

	/**
     * Constructs a new exception with null as its detail message.
     */
    public WoReceiveFailureException() {
    }


    /**
     * Constructs a new exception with the specified detail message.
     *
     * @param   message   the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     */
    public WoReceiveFailureException(String message) {
        super(message);
    }


    /**
     * Constructs a new exception with the specified detail message and
     * cause.
     * <p/>
     * <p/>  Note that the detail message associated with <code>cause</code> is
     * <i>not</i> automatically incorporated in this exception's detail
     * message.
     *
     * @param message the detail message (which is saved for later retrieval
     *                  by the {@link #getMessage()} method).
     * @param cause   the cause (which is saved for later retrieval by the
     *                  {@link #getCause()} method).  (A <tt>null</tt> value is
     *                  permitted, and indicates that the cause is nonexistent or
     *                  unknown.)
     */
    public WoReceiveFailureException(String message, Throwable cause) {
        super(message, cause);
    }


    /**
     * Constructs a new exception with the specified cause and a
     * detail message of <tt>(cause==null ? null : cause.toString())</tt>
     * (which typically contains the class and detail message of
     * <tt>cause</tt>).
     *
     * @param cause the cause (which is saved for later retrieval by the
     *                {@link #getCause()} method).  (A <tt>null</tt> value is
     *                permitted, and indicates that the cause is nonexistent or
     *                unknown.)
     */
    public WoReceiveFailureException(Throwable cause) {
        super(cause);
    }
}
