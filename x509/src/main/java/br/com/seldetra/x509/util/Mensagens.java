package br.com.seldetra.x509.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Mensagens {
	
	/** Logger. */
	private static Logger logger = Logger.getLogger(Mensagens.class.getSimpleName());
	
	/** Locale padrão. */
	public static final Locale LOCALE_PADRAO = new Locale("pt", "BR");

	/** Um ResourceBundle. */
	private ResourceBundle bundle;

	/** Um MessageFormat. */
	private final MessageFormat formatador;

	/** Instância singleton. */
	private static Mensagens instancia;

	/**
	 * Cria uma instancia de Mensagens.
	 * 
	 * @param nomePacote - o nome do pacote
	 * @param locale - o locale
	 */
	protected Mensagens(final String nomePacote, final Locale locale) {
		try {
			// The package name becomes a classpath path, e.g. br.com.seldetra.x509.bundle.padrao
			// becomes br/com/seldetra/x509/bundle/padrao/Mensagens.properties.
			final String recurso = nomePacote.replaceAll("\\.", "/") + "/Mensagens" + ".properties";
			try (InputStream entrada = getClass().getClassLoader().getResourceAsStream(recurso)) {
				bundle = new PropertyResourceBundle(entrada);
			}
		} catch (final IOException e) {
			// Reached only on an IOException while reading; it falls back to a locale-aware lookup
			// that uses the package path as the base name.
			bundle = PropertyResourceBundle.getBundle(nomePacote.replaceAll("\\.", "/"), locale);
			if (logger.isLoggable(Level.CONFIG))
				logger.log(Level.CONFIG, e.getMessage(), e);
			else
				logger.severe(e.getMessage());
		}
		// One formatter is shared, and getString with args reapplies its pattern on every call.
		formatador = new MessageFormat("", locale);
	}

	/**
	 * Empresta.
	 * 
	 * @return o Mensagens
	 */
	public static Mensagens getInstance() {
		// Created on first use with the fixed bundle package and the pt-BR locale.
		if (instancia == null)
			instancia = new Mensagens("br.com.seldetra.x509.bundle.padrao", LOCALE_PADRAO);
		return instancia;
	}

	/**
	 * Retorna a mensagem não formatada para a chave dada.
	 * 
	 * @param chave - a chave da mensagem requerida
	 * @return a mensagem não formatada para a chave, ou a própria chave se não encontrada
	 */
	public String getString(final String chave) {
		try {
			return bundle.getString(chave);
		} catch (final Exception e) {
			logger.config(e.getMessage());
		}

		// A missing key returns the key itself, so callers do not receive null for it.
		return chave;
	}

	/**
	 * Retorna a mensagem formatada para a chave dada e argumentos.
	 * 
	 * @param chave - a chave da mensagem requerida
	 * @param args - os argumento
	 * @return a mensagem formatada para a chave
	 */
	public String getString(final String chave, final Object... args) {
		String retorno = getString(chave);
		// An unfound key comes back unformatted and args are ignored. This also happens when a
		// value equals its own key.
		if(retorno.equals(chave))
			return retorno;
		formatador.applyPattern(retorno);
		return formatador.format(args);
	}

	/**
	 * @return um bundle de recursos localizáveis.
	 */
	public ResourceBundle getBundle() {
		return bundle;
	}

}
