package com.galsalin.emv.adsl.wo.core;

/**
 * Thrown when an order with the same WoId and A1 already exists. It is kept apart from
 * WoReceiveFailureException so callers can tell a duplicate from a malformed order.
 */
public class WoRepeatException extends Exception {

	private static final long serialVersionUID = -2248850396356050779L;

    /**
     * The WoId of the repeated order, stored exactly as passed in. No constructor checks it for
     * null.
     */
    private String woid;

	/**
     * Constructs a new exception with the specified detail message.
     *
     * @param   message   the detail message. The detail message is saved for
     *            later retrieval by the {@link #getMessage()} method.
     */
    public WoRepeatException(String message,String woid) {
        super(message);
        this.woid=woid;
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
    public WoRepeatException(String message, Throwable cause,String woid) {
        super(message, cause);
        this.woid=woid;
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
    public WoRepeatException(Throwable cause,String woid) {
        super(cause);
        this.woid=woid;
    }

	/**
	 * Gives callers the duplicate WoId without having to parse the exception message.
	 */
	public String getWoid() {
		return woid;
	}
    
}
