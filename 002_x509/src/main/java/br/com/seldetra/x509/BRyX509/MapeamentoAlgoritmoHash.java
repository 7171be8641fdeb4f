package br.com.seldetra.x509.BRyX509;

import br.com.seldetra.x509.util.AlgoritmoHash;

/**
 * Mapeamento dos algoritmos de hash para os indices usados em switch.
 */
public final class MapeamentoAlgoritmoHash {

    /**
     * Indexed by ordinal. The constants listed below map to 1 through 7, and any other constant
     * stays 0.
     */
    public static final int[] $SwitchMap$br$com$bry$x509$util$AlgoritmoHash = new int[AlgoritmoHash.values().length];

    static {
        // Each assignment catches NoSuchFieldError, so a constant absent from AlgoritmoHash at run
        // time leaves its slot at 0 instead of failing class initialization.
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.MD5.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.RIPEMD160.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.SHA1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.SHA224.ordinal()] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.SHA256.ordinal()] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.SHA384.ordinal()] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$br$com$bry$x509$util$AlgoritmoHash[AlgoritmoHash.SHA512.ordinal()] = 7;
        } catch (NoSuchFieldError e) {
        }
    }
}
