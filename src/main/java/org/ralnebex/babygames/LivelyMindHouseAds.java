/*
 * Fetches a JSON list of house ads in the background and picks one ad URL for a given package.
 * doInBackground downloads Settings.HOUSE_ADS_URL and reads it to text with convertStreamToString.
 * It then finds the ads for the package named by the first execute argument and picks one at
 * random using percent thresholds. Errors caught inside the try are logged and leave the result
 * null. onPostExecute then passes the URL, or null, to the callback given to the constructor.
 */
package org.ralnebex.babygames;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class LivelyMindHouseAds extends AsyncTask<Object, Void, String> {

	//
	//	Queries the house ad list and returns the URL of a randomly picked house ad
	//

	private String 				csPackageName;
	ITaskCompleted 				iTaskCompleted;
	/**
	 * Receives the chosen URL, or null, once the background work has ended.
	 */
	private ITaskCompleted 		ciTaskCompleted;

	public LivelyMindHouseAds(ITaskCompleted wTaskCompleted) {
		super();
		this.ciTaskCompleted = wTaskCompleted;
	}

	@Override
	protected String doInBackground(Object... params) {

		URL url;
		String sHouseAdURL = null;
		HttpURLConnection urlConnection = null;

		try {

			url = new URL(Settings.HOUSE_ADS_URL);
			// The first execute argument is cast to the package name used as the lookup key.
			String sPackage = (String) params[0];

			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());

			String sJSON = this.convertStreamToString(in);
			// Keeps only the text from the first [ to the last ], dropping anything around the
			// array, and if a bracket is missing an exception follows and the catch logs it.
			sJSON = sJSON.substring(sJSON.indexOf("["),(sJSON.lastIndexOf("]")+1));

			JSONArray appArr = new JSONArray(sJSON);

			int[] anPercents = null;
			String[] asURLs = null;

			// each entry maps package names to ad lists; the last match wins
			for (int i = 0; i < appArr.length(); i++) {
				JSONObject iObj = appArr.getJSONObject(i);
				// optJSONArray returns null for entries without this package, so those entries are
				// skipped instead of throwing.
				JSONArray adArr = iObj.optJSONArray(sPackage);
				if (adArr != null) {
					anPercents = new int[adArr.length()];
					asURLs = new String[adArr.length()];
					for (int j = 0; j < adArr.length(); j++) {
						JSONObject json_data = adArr.getJSONObject(j);
						anPercents[j] = json_data.getInt("percent");
						asURLs[j] = json_data.getString("url");
					}
				}
			}

			Random r = new Random();
			// nRandom runs from 1 to 100, and the first ad whose percent is greater than it wins,
			// so the percents work as ascending cumulative bounds. With percents 30 and 100,
			// values 1 to 29 pick the first ad, 30 to 99 pick the second, and 100 picks none,
			// which leaves the result null.
			int nRandom = 1 + r.nextInt(100);

			// If no entry named the package, anPercents is still null here and this loop throws,
			// which the catch turns into a null result.
			for(int i = 0; i < anPercents.length; i++) {
				if( nRandom < anPercents[i]) {
					sHouseAdURL = asURLs[i];
					break;
				}
			}

		}  catch( Exception e) {
			Log.e("BabyGames", String.valueOf(e.getMessage()) );
			Log.e("BabyGames", e.getStackTrace().toString() );
		} finally {
			urlConnection.disconnect();
		}

		return sHouseAdURL;

	}

	/**
	 * Reads the response as one JSON object keyed directly by package name and trimmed to its
	 * outer braces, so getJSONArray throws when the package is absent. Selection then follows the
	 * same percent rule as doInBackground.
	 */
	protected String doInBackgroundOld(Object... params) {

		URL url;
		String sHouseAdURL = null;
		HttpURLConnection urlConnection = null;

		try {

			url = new URL(Settings.HOUSE_ADS_URL);
			String sPackage = (String) params[0];

			urlConnection = (HttpURLConnection) url.openConnection();
			InputStream in = new BufferedInputStream(urlConnection.getInputStream());

			String sJSON = this.convertStreamToString(in);
			sJSON = sJSON.substring(sJSON.indexOf("{"),(sJSON.lastIndexOf("}")+1));

			JSONObject json = new JSONObject(sJSON);

			JSONArray jArray = json.getJSONArray(sPackage);

			int[] anPercents = new int[jArray.length()];
			String[] asURLs = new String[jArray.length()];

			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				anPercents[i] = json_data.getInt("percent");
				asURLs[i] = json_data.getString("url");
			}

			Random r = new Random();
			int nRandom = 1 + r.nextInt(100);

			for(int i = 0; i < anPercents.length; i++) {
				if( nRandom < anPercents[i]) {
					sHouseAdURL = asURLs[i];
					break;
				}
			}

		}  catch( Exception e) {
			Log.e("BabyGames", String.valueOf(e.getMessage()) );
			Log.e("BabyGames", e.getStackTrace().toString() );
		} finally {
			urlConnection.disconnect();
		}

		return sHouseAdURL;

	}

	/**
	 * Joins the lines with a newline after each one, using the default charset, returns whatever
	 * was read so far if reading fails, and closes the stream in every case.
	 */
	private String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	protected  void onPostExecute(String sValue) {
		// AsyncTask runs this on the main thread, so the callback can update the UI directly.
		ciTaskCompleted.onTaskCompleted( sValue );
	}

}
