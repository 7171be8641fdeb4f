/*
 * Locates Firefox profile folders under APPDATA/Mozilla/Firefox/Profiles on Windows or
 * ~/.mozilla/firefox on Linux, choosing by os.name. Both methods build this path the same way; one
 * returns the first entry ending in ".default", the other every entry. main prints both.
 */
package br.com.seldetra.x509.repositorios.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Utilitarios
 *
 */
public class Utils {
	
	/***
	 * Recuperar o perfil defaul para uma maquuina windows ou linux 
	 */
	public static String getPerfilDefault(){
		String perfil = null;
		
		String so = System.getProperty("os.name");
		String barra = System.getProperty("file.separator");
		
		String profiles = null;
		if (so.indexOf("Windows") != -1 ){
			profiles = System.getenv("APPDATA") + barra + "Mozilla" + barra + "Firefox" + 
							 barra + "Profiles" + barra;
		}else if(so.indexOf("Linux") != -1 ){
			profiles = System.getProperty("user.home") + barra + ".mozilla" + barra + "firefox" +barra;
		}
		
		File dirProfiles = new File(profiles) ;
		
		//procura pelo diretorio default
		if (dirProfiles != null && dirProfiles.isDirectory()){
			String [] files = dirProfiles.list() ;
			
			//procura default
			for (String strPerfil : files){
				// Only the suffix counts: "ab12.default" matches, "ab12.default-release" does not.
				// With several matches, the first in File.list order wins.
				if (strPerfil.endsWith(".default")){
					perfil = profiles + strPerfil;
					break;
				}
			}
		}			
		
		// Null when the folder is missing or holds no ".default" entry.
		return perfil;		
	}
	
	/**
	 * Lista todos os perfis existentes
	 */
	public static List<String> getTodosPerfis(){
		
		String so = System.getProperty("os.name");
		String barra = System.getProperty("file.separator");
		
		String profiles = null;
		if (so.indexOf("Windows") != -1 ){
			profiles = System.getenv("APPDATA") + barra + "Mozilla" + barra + "Firefox" + 
				 barra + "Profiles" + barra;
		}else if(so.indexOf("Linux") != -1 ){
			profiles = System.getProperty("user.home") + barra + ".mozilla" + barra + "firefox" +barra;
		}
		
		List<String> perfis = new ArrayList<String>(); 

		//sistema operacional sem diretorio de perfis conhecido
		if (profiles == null){
			return perfis;
		}

		File dirProfiles = new File(profiles) ;
		
		//lista o conteudo do diretorio de perfis
		if (dirProfiles != null && dirProfiles.isDirectory()){
			String [] files = dirProfiles.list() ;
			
			for (String strPerfil : files){
				// The path already ends in the separator, so each entry is simply appended. Plain
				// files are included too, since the listing is not filtered.
				perfis.add(profiles + strPerfil);
			}
		}
		
		return perfis;
	}
	
	public static void main(String[] args) {
		System.out.println(getPerfilDefault());
		System.out.println(getTodosPerfis());
	}
}
