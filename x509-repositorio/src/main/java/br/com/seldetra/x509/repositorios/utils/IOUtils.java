/*
 * Copies bytes from an input stream to an output stream through a reusable 4096-byte buffer, and
 * closes streams while ignoring close failures.
 */
package br.com.seldetra.x509.repositorios.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
	
	private static final int BUFFER_SIZE = 4096;
	

	public static int copy(InputStream input, OutputStream output) throws IOException {
		long count;
		// All bytes are still copied; -1 only signals that the count exceeds an int, for example a
		// 3 GB stream.
		if( (count=copyLarge(input,output)) > Integer.MAX_VALUE ) {
			return -1;
		}
		return (int)count;
	}
	
	public static long copyLarge(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		long count = 0;
		int n = 0;
		// The loop ends at -1 (end of stream), and neither stream is closed here.
		while ( -1 != (n = input.read(buffer)) ) {
			output.write(buffer, 0, n);
			count+= n;
		}
		return count;
	}

	public static void closeQuietly(InputStream input) {
		try {
			if(input!=null){
				input.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}

	public static void closeQuietly(OutputStream output) {
		try {
			if (output != null) {
				output.close();
			}
		} catch (IOException ioe) {
			// ignore
		}
	}
}
