/*
 * Declares an empty class with no fields or methods.
 */
package com.galsalin.emv.adsl.wo;

public class AdslMessageLisenterForHW4MQTemp {
}
