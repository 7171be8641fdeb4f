package br.com.seldetra.x509.lcr;

import br.com.seldetra.x509.BRyX509.AtualizadorLCRThread;

/**
 * Esta classe auxilia no auto preenchimento do cache de LCR
 * 
 */
public class AutoAtualizaCacheLCR {

  protected static final String DEBUG = System.getProperty("br.com.seldetra.debug");
  public static boolean depurar = false;

  private final BaixadorDeLCR baixador;
  private final int intervalo;


  static {
    if (DEBUG != null) {
      AutoAtualizaCacheLCR.depurar = DEBUG.indexOf("x509") != -1;
      if (!AutoAtualizaCacheLCR.depurar) {
        AutoAtualizaCacheLCR.depurar = DEBUG.indexOf("all") != -1;
      }
    }
  }

  /**
   * Construtor o qual inicializa o baixador de LCR's e seu tempo de intervalo
   * 
   * @param baixador baixador de LCR que utilizado para buscar os LCR
   * @param intervalo Tempo que e utilizado para se buscar lcr em background.
   * 
   * @throws InterruptedException
   */
  public AutoAtualizaCacheLCR(final BaixadorDeLCR baixador, final int intervalo) throws InterruptedException {
    // Both fields are set before the thread starts, so the thread never sees them unset.
    this.baixador = baixador;
    this.intervalo = intervalo;
    // Every new instance starts its own thread; creating several starts several threads.
    AtualizadorLCRThread autoLCR = new AtualizadorLCRThread(this);
    Thread threadReloadCacheLCR = new Thread(autoLCR);
    threadReloadCacheLCR.start();
  }

  public static int getIntervalo(final AutoAtualizaCacheLCR me) {
    return me.intervalo;
  }

  public static BaixadorDeLCR getBaixador(final AutoAtualizaCacheLCR me) {
    return me.baixador;
  }

}
