/*
 * Maps each listed AlgoritmoHash constant, by its ordinal, to a fixed switch label from 1 (MD5) to
 * 7 (SHA512).
 */
package br.com.seldetra.x509.BRyX509;

import br.com.seldetra.x509.util.AlgoritmoHash;

/**
 * Mapeamento dos algoritmos de hash para os indices usados em switch.
 */
public final class MapeamentoAlgoritmoHash {

    /**
     * Sized to the enum's constant count, so any constant not assigned below keeps the default
     * label 0.
     */
    public static final int[] ROTULOS_SWITCH = new int[AlgoritmoHash.values().length];

    static {
        // Each assignment has its own guard, so a constant missing from the enum at run time skips
        // only its own entry.
        try {
            ROTULOS_SWITCH[AlgoritmoHash.MD5.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.RIPEMD160.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.SHA1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.SHA224.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.SHA256.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.SHA384.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            ROTULOS_SWITCH[AlgoritmoHash.SHA512.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
