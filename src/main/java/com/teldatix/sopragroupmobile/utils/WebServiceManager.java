package com.teldatix.sopragroupmobile.utils;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Builds a ".php" service address with query parameters, sends it as a POST without a body and
 * turns the HTTP status into either the response text or an exception.
 */
public class WebServiceManager {
	
	/**
	 * Ten seconds to open the connection and, separately, up to ten seconds of silence while
	 * waiting for data, so one call can last longer than ten seconds in total.
	 */
	private static final int TIMEOUT_CONNECTION = 10 * 1000;
	private static final int TIMEOUT_SOCKET = 10 * 1000;	

	/**
	 * This method simplifies the process of calling a WebService by cleanly handling
	 * the responses from the REST server.
	 * @param webServiceURL the address of the WebServiceAPI Rest
	 * @param webServiceName the name of the WebService to call
	 * @param webServiceParameters the list of parameters needed to fulfill the WebService request.
	 * @return the content of the file fetched on the REST server
	 */
	public String callWebService(String webServiceURL, String webServiceName,
			HashMap<String,String>webServiceParameters) 
					throws IOException, ConnectException, SocketTimeoutException,
					ServerErrorException {
		
		// The parameters travel in the query string, so the POST itself carries no body.
		String addressToCall = constructWebServiceAddressToCall(webServiceURL, webServiceName,
				webServiceParameters);
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the 
		// timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(addressToCall);
		HttpResponse httpResponse = httpClient.execute(httpPost);

		// Only 200 yields content. 408 and 504 are thrown as SocketTimeoutException so callers
		// handle them like a local read timeout, and every other status becomes
		// ServerErrorException.
		switch(httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				// Decoded with the charset the entity declares, or ISO-8859-1 when it declares
				// none.
				return EntityUtils.toString(httpResponse.getEntity());

			case HttpStatus.SC_NOT_FOUND:
				throw new ServerErrorException("error 404 on server : page not found");

			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				throw new ServerErrorException("error 503 on server : service unavailable");

			case HttpStatus.SC_GATEWAY_TIMEOUT:
				throw new SocketTimeoutException();

			case HttpStatus.SC_REQUEST_TIMEOUT:
				throw new SocketTimeoutException();

			default:
				throw new ServerErrorException("unknown error on server");
		}				
	}

	private String constructWebServiceAddressToCall(String webServiceURL,
			String webServiceName, HashMap<String, String> webServiceParameters) {
		// No separator is inserted, so webServiceURL must end with '/' unless the name starts with
		// one; e.g. ".../api/" + "news" gives ".../api/news.php".
		String webServiceAddressToCall = webServiceURL+webServiceName;
		String webServiceExtension = ".php";
		
		if(!webServiceAddressToCall.endsWith(webServiceExtension)) {
			webServiceAddressToCall+=webServiceExtension;
		}
		
		// HashMap order is unspecified, so the order of pairs in the query can differ from one
		// call to the next.
		if(webServiceParameters.size()>0) {
			webServiceAddressToCall+="?";
			
			Iterator<String> parametersIterator = webServiceParameters.keySet().iterator();
			
			while(parametersIterator.hasNext()) {
				String parameterName = parametersIterator.next();
				String parameterValue = webServiceParameters.get(parameterName);
				
				try {
					// Values are form-encoded, so a space becomes '+', while names are appended
					// exactly as given.
					webServiceAddressToCall+=parameterName+"="+URLEncoder.encode(parameterValue, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					Log.e(this.getClass().getName(),Log.getStackTraceString(e));
				}
				
				if(parametersIterator.hasNext()) {
					webServiceAddressToCall+="&";
				}				
			}
		}
		
		return webServiceAddressToCall;
	}
	
	/**
	 * This method simplifies the process of calling a WebService by cleanly handling
	 * the responses from the REST server.
	 * @param webServiceURL the address of the WebServiceAPI Rest
	 * @param paramHashMap the list of parameters needed to fulfill the WebService request. Is a list of key - Arraylist<String>
	 * @return the content of the file fetched on the REST server
	 */
	public String callWebService(String webServiceURL, HashMap<String,ArrayList<String>> paramHashMap) 
			throws ServerErrorException, IllegalStateException, IOException {
		
		//Elimination des éléments vides de paramHashMap
		HashMap<String,ArrayList<String>> realParams = new HashMap<String, ArrayList<String>>();
		// Keys with an empty list are dropped so the query never contains a bare "key=".
		Iterator<String> keyIterator = paramHashMap.keySet().iterator();
		while(keyIterator.hasNext()) {
			String key = keyIterator.next();
			ArrayList<String> temp = paramHashMap.get(key);
			if(!temp.isEmpty())
				realParams.put(key, temp);
		}
		
		// Unlike the other overload, webServiceURL here is the whole path and only gets ".php"
		// appended.
		String addressToCall = constructWebServiceAddressToCall(webServiceURL,realParams);
		
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		HttpConnectionParams.setConnectionTimeout(httpParameters, TIMEOUT_CONNECTION);
		// Set the default socket timeout (SO_TIMEOUT) in milliseconds which is the 
		// timeout for waiting for data.
		HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_SOCKET);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(addressToCall);
		HttpResponse httpResponse = httpClient.execute(httpPost);

		// Same status mapping as the other overload, but the body is read through
		// Utils.convertStreamToString instead of EntityUtils.
		switch(httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				InputStream instream = httpResponse.getEntity().getContent();							
				return Utils.convertStreamToString(instream);

			case HttpStatus.SC_NOT_FOUND:
				throw new ServerErrorException("error 404 on server : page not found");

			case HttpStatus.SC_SERVICE_UNAVAILABLE:
				throw new ServerErrorException("error 503 on server : service unavailable");

			case HttpStatus.SC_GATEWAY_TIMEOUT:
				throw new SocketTimeoutException();

			case HttpStatus.SC_REQUEST_TIMEOUT:
				throw new SocketTimeoutException();

			default:
				throw new ServerErrorException("unknown error on server");
		}				
	}	
	
	/**
	 * Joins each key's values with ',' and the pairs with '&'; e.g. {ids:[1,2], lang:[fr]} gives
	 * "url.php?ids=1,2&lang=fr", in HashMap order.
	 */
	public String constructWebServiceAddressToCall(String webServiceURL, HashMap<String,ArrayList<String>> paramHashMap) {
		String addressToCall = webServiceURL;
		String webServiceExtension = ".php";
		
		if(!addressToCall.endsWith(webServiceExtension)) {
			addressToCall+=webServiceExtension;
		}
		
		if(!paramHashMap.isEmpty()) {
				
			Iterator<String> paramName = null;

			if(paramHashMap.size()>0) {
				addressToCall+="?";

				paramName = paramHashMap.keySet().iterator();
			}

			while(paramName.hasNext()) {

				if(!paramName.hasNext()) {
					return addressToCall;
				}

				String parameterName = paramName.next();
				addressToCall+=parameterName+"=";

				Iterator<String> paramValues = paramHashMap.get(parameterName).iterator();

				// Values are form-encoded and joined with ','
				while(paramValues.hasNext()) {
					String parameterValue = paramValues.next();
					try {
						addressToCall+=URLEncoder.encode(parameterValue, "UTF-8")+",";
					} catch (UnsupportedEncodingException e) {
						Log.e(this.getClass().getName(),Log.getStackTraceString(e));
					}
				}

				//Elimination du dernier ','
				int length = addressToCall.length()-1;
				// Removes the ',' after the last value; with an empty list it would remove the '='
				// instead, which the public caller prevents by filtering out empty lists.
				addressToCall = addressToCall.substring(0,length);

				addressToCall+="&";
			}
			//Eliminatino du dernier '&'
			int length = addressToCall.length()-1;
			// Removes the '&' left after the last pair.
			addressToCall = addressToCall.substring(0,length);
		}
		
		Log.d("Url called", addressToCall);
		return addressToCall;
	}
}
