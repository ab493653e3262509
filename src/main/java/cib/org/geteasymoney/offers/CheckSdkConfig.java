/*
 * Declares the public class CheckSdkConfig, with no fields or methods.
 */
package cib.org.geteasymoney.offers;

public class CheckSdkConfig {
}
