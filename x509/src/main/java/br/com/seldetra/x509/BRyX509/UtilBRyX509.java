/*
 * Declares an empty final class with no fields or methods.
 */
package br.com.seldetra.x509.BRyX509;

public final class UtilBRyX509 {
}
