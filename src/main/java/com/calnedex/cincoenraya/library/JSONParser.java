package com.calnedex.cincoenraya.library;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
* public class JSONParser
* 
* Clase de acceso a los PHP que utilizan JSON
* 
*/
public class JSONParser {
	
	// Atributos de conexión
	private static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Each instance keeps its own request state. A call that fails returns null.
	 */
	InputStream is = null;
	JSONObject jObj = null;
	String json = "";
	
	/**
	* <h2>getJSONFromUrl</h2>
	* 
	* Método que recupera un archivo JSON por POST
	* y lo convierte en un objeto del mismo tipo.
	* 
	* url: Url del recurso a descargar
	* params: parámetros enviados en la petición
	* 
	* return: objeto JSONObject con la información.
	*/
	public JSONObject getJSONFromUrl(String url, List<NameValuePair> params) throws Exception {
		// sb is only set once reading starts. A JSONException can only come after that, so the log
		// at the JSON catch can use it.
		StringBuilder sb = null;
		jObj = null;
		is = null;
		try {
			// Parámetros de configuración de conexión
			HttpParams httpParameters = new BasicHttpParams();			
			// 10000 ms applies both to connecting and to waiting for data on the socket.
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, CONNECTION_TIMEOUT);
            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

            httpClient.getParams().setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, HTTP.UTF_8);
            
			HttpPost httpPost = new HttpPost(url);
			// The parameters are sent as a UTF-8 form-encoded POST body.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			is = httpEntity.getContent();
			
			BufferedReader reader = new BufferedReader(new InputStreamReader(is,HTTP.UTF_8), 8);
			sb = new StringBuilder(500);
			String line = "";
			String newLine = System.getProperty("line.separator");
			
			// Mientras se lea línea va montando el objeto JSON
			while((line = reader.readLine()) != null) {
				// Each line gets the platform separator appended. JSON parsing ignores whitespace
				// between tokens.
				sb.append(line + newLine);
			}
			
			reader.close();
			is.close();
			
			// Convertir cadena JSON en objeto
			json = sb.toString();
			jObj = new JSONObject(json);
		} catch(SocketTimeoutException e) {
			e.printStackTrace();
			// Only the two timeout types reach the caller. Both are IOExceptions, so their catches
			// must stay above the IOException catch.
			throw e;
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			throw e;
	    } catch (UnsupportedEncodingException e) {
	        e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("JSON Parser", "Error parsing data " + sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on every path, including a failed read.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return jObj;
	}
	
	/**
	* <h2>DescargarTexto</h2>
	* 
	* Método que recupera el texto de un archivo
	* independientemente del formato.
	* 
	* strUrl: Url del recurso a descargar
	* 
	* return: texto descargado.
	*/
	public String DescargarTexto(String strUrl) {
		// Returns a single space both on a non-200 response and on an IOException, so callers
		// cannot tell these apart from a body of " ".
		InputStream oIS = null;
		try {
		
			String strCab = "";
			final int BUFFER = 500;
			oIS = conexionHttp( strUrl );
			// Sin respuesta correcta del servidor
			if ( oIS == null )
				return
					" ";
			// Decodes with the platform default charset, not the UTF-8 used in getJSONFromUrl.
			InputStreamReader oISR =
				new InputStreamReader( oIS );
		
			char[] buffer = new char[ BUFFER ];
			while( true ) {
				int bytesLeidos =
					oISR.read( buffer );
				// read returns -1 at end of stream. A return of 0 also ends the loop.
				if ( bytesLeidos <= 0 )
					break;
				String strLeido =
					String.copyValueOf( buffer, 0, bytesLeidos );
				strCab = strCab + strLeido;
				buffer = new char[ BUFFER ];
			}
			oIS.close();
		
			return
				strCab;
		} catch ( IOException ioe ) {
			// A failed read still closes the stream.
			try {
				if ( oIS != null )
					oIS.close();
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			return
				" ";
		}
	}	

	
	/**
	* <h2>conexionHttp</h2>
	* 
	* Método que recibe la url de un recurso a descargar
	* y devuelve un objeto InputStream.
	* 
	* strURL: url del recurso a descargar
	* @throws IOException 
	* 
	* return: objeto InputStream, o null si la respuesta no es 200
	*/
	public InputStream conexionHttp(String strURL) throws IOException {
		InputStream oIS = null;
		URL oURL = new URL( strURL );
		URLConnection oCon = oURL.openConnection();
		// Non-HTTP URLs throw here, outside the try, so the caller receives this IOException.
		if ( !( oCon instanceof HttpURLConnection ) ) {
			throw
				new IOException( "No es una conexión HTTP" );
		}
		
		try {
			HttpURLConnection conHttp = 
				(HttpURLConnection) oCon;
			conHttp.setInstanceFollowRedirects( true );
			conHttp.setRequestMethod( "GET" );
			conHttp.setAllowUserInteraction( false );
			conHttp.connect();
			// Redirects are followed first. Only status 200 yields a stream; any other code, and
			// any error caught below, returns null.
			if ( conHttp.getResponseCode() == HttpURLConnection.HTTP_OK ) {
				oIS = conHttp.getInputStream();
	        } else {
	        	// Any other answer releases the connection.
	        	conHttp.disconnect();
	        }
		}
		catch (IOException ex)
        {
            ex.printStackTrace();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }		
		return
			oIS;	
	}	

}
