/*
 * Shows current conditions and a seven-day forecast for one downloaded list, chosen by the "index"
 * extra. onCreate first waits off the main thread until the download service no longer appears
 * among running services, then enables the day cells and either starts DownloadTask to refresh the
 * shared downloaded lists or, when offline, reads a cached copy from app storage. Both paths end
 * in updateValues, which rebuilds posts as WeatherItem objects from the Message list, and
 * displayValues, which paints posts[0] as current conditions and posts[1..7] as the day rows.
 * Tapping a day cell passes that day's fields to WeatherDetailActivity; with fewer than eight
 * items a tap reloads instead.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherActivity extends Activity implements View.OnClickListener {
	
	//milliBarToInHGConversionFactor:
	private double millibarToInHGConversionFactor = 33.8638866667;
	
	/**
	 * Selects both the entry in DownloadedLists.downloadedLists and the cache file, whose name is
	 * the package name followed by this number.
	 */
	private int index;
	
	private boolean dialogStart = false;
	
	private ProgressDialog progressDialog;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.forecast);
        //index corresponds with one of the lists in downloadedLists:
        index = getIntent().getExtras().getInt("index");
        
        // The task takes no input and returns nothing; it only blocks off the main thread while
        // the download service runs, then continues on the main thread.
        new AsyncTask<String, Void, String>() {
			@Override
			protected void onPreExecute() {
				//check to see if the progress dialog should be displayed:
				dialogStart = false;
				// The warning is shown early so it is visible during the wait; onPostExecute
				// checks connectivity again because it may change while waiting.
				if(!CheckConnectivity.check(getApplicationContext()))
					findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
			}

			@Override
			protected String doInBackground(String... params) {
				//wait while the download service is still running:
				int count = 0;
				// Each pass asks ActivityManager for the running services; the loop ends as soon
				// as the service is gone, and the counter caps it at Integer.MAX_VALUE passes.
				while(isMyServiceRunning() && count < Integer.MAX_VALUE)
					count++;
				return null;
			}
			
			 @Override
			 protected void onPostExecute(String result) {
				 //don't want to click any of these until the download is complete:
				 setClickListeners();
				 if(CheckConnectivity.check(getApplicationContext())) {
				 	// Online: refresh from the network in the background; the task's onPostExecute
				 	// then loads from the in-memory lists and draws.
				 	DownloadTask dt = new DownloadTask(index);
					dt.execute((Void)null);
				 }
				 else { 
					 findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
					 // Offline: read the last saved copy for this index from local storage on the
					 // main thread and draw it straight away.
					 updateValues(index, true);
					 displayValues();
				 }
				 if (dialogStart) 
					progressDialog.dismiss();
			 }

		}.execute();
        
	}
	
	/**
	 * Rebuilds posts from the saved file (cache true) or the in-memory list (cache false), keeping
	 * only FORECAST_CURRENT and FORECAST_DAY messages in their original order; displayValues
	 * relies on that order putting the current item first.
	 */
	protected void updateValues(int index, boolean cache) {
		List<Message> list = new ArrayList<Message>();
		if (cache) {
			try { 
				// openFileInput reads from the app's private files directory; any failure here,
				// such as a missing file or an object that is not a List, is printed and leaves
				// list empty, so posts ends up empty and displayValues changes nothing.
				try (FileInputStream fis = getApplicationContext().openFileInput(getPackageName() + index);
						ObjectInputStream os = new ObjectInputStream(fis)) {
					// The cast is unchecked; elements of another type fail only when read as
					// Message inside the loop below, where the exception is caught.
					list = (List<Message>)os.readObject();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		} 
		else {
			//pull from the lists already downloaded into DownloadedLists:
			list = DownloadedLists.downloadedLists.get(index);
		}
		try {
			// Cleared before the loop so a reload never appends to old items; if a later step
			// throws, posts keeps only the items built before the failure.
			posts.clear();
			for(int i = 0; i < list.size(); i++) {
				// The current item's fields are packed as semicolon-separated strings: description
				// holds temperature;min;max, content holds wind speed;pressure, job title holds
				// min intensity;max intensity;max time, and date string holds sunrise;sunset.
				if(list.get(i).getEnclosure() != null && list.get(i).getEnclosure().equals("FORECAST_CURRENT")) {
					WeatherItem w = new WeatherItem();
					w.setEnclosure(list.get(i).getEnclosure());
					if(list.get(i).getTitle() != null)
						w.setIcon(list.get(i).getTitle());
					if(list.get(i).getDescription() != null && !list.get(i).getDescription().equals("")) {
						// Fewer parts than expected throws ArrayIndexOutOfBoundsException, caught
						// below, which ends the whole loop so this item and all later ones are
						// left out.
						String[] splitString = list.get(i).getDescription().split(";");
						w.setTemperature(splitString[0]);
						w.setTemperatureMin(splitString[1]);
						w.setTemperatureMax(splitString[2]);
					}
					if(list.get(i).getContent() != null && !list.get(i).getContent().equals("")) {
						String[] splitString = list.get(i).getContent().split(";");
						w.setWindSpeed(splitString[0]);
						w.setPressure(splitString[1]);
					}
					if(list.get(i).getJobTitle() != null && !list.get(i).getJobTitle().equals("")) {
						String[] splitString = list.get(i).getJobTitle().split(";");
						w.setPrecipIntensityMin(splitString[0]);
						w.setPrecipIntensityMax(splitString[1]);
						// A raw max time of "0" is stored as "N/A", which displayValues then shows
						// as text instead of parsing it as a timestamp.
						if(splitString[2].equals("0"))
							w.setPrecipIntensityMaxTime("N/A");
						else
							w.setPrecipIntensityMaxTime(splitString[2]);
					}
					if(list.get(i).getDateString() != null && !list.get(i).getDateString().equals("")) {
						String[] splitString = list.get(i).getDateString().split(";");
						w.setSunriseTime(splitString[0]);
						w.setSunsetTime(splitString[1]);
					}
					posts.add(w);
				} 
				else if (list.get(i).getEnclosure() != null && list.get(i).getEnclosure().equals("FORECAST_DAY")) {
					WeatherItem w = new WeatherItem();
					w.setEnclosure(list.get(i).getEnclosure());
					if(list.get(i).getTitle() != null)
						w.setIcon(list.get(i).getTitle());
					if(list.get(i).getDescription() != null && !list.get(i).getDescription().equals("")) {
						String[] splitString = list.get(i).getDescription().split(";");
						w.setTemperatureMin(splitString[0]);
						w.setTemperatureMax(splitString[1]);
					} 
					if(list.get(i).getContent() != null && !list.get(i).getContent().equals("")) {
						String[] splitString = list.get(i).getContent().split(";");
						w.setWindSpeed(splitString[0]);
						w.setPressure(splitString[1]);
					}
					if(list.get(i).getJobTitle() != null && !list.get(i).getJobTitle().equals("")) {
						String[] splitString = list.get(i).getJobTitle().split(";");
						w.setPrecipIntensityMin(splitString[0]);
						w.setPrecipIntensityMax(splitString[1]);
						if(splitString[2].equals("0"))
							w.setPrecipIntensityMaxTime("N/A");
						else
							w.setPrecipIntensityMaxTime(splitString[2]);
					}
					if(list.get(i).getDateString() != null && !list.get(i).getDateString().equals("")) {
						String[] splitString = list.get(i).getDateString().split(";");
						w.setDate(splitString[0]);
						w.setSunriseTime(splitString[1]);
						w.setSunsetTime(splitString[2]);
					}
					
					posts.add(w);
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the layout from posts and does nothing when posts is empty. Each block checks its own
	 * fields and has its own try, so one bad value leaves only its own views unchanged.
	 */
	public void displayValues() {
	
		if(posts != null && posts.size() > 0) {
			//Current:
			//Icon:
			//Possible values are "clear-day," "clear-night," "rain," "snow," "sleet," "wind," "fog," "cloudy," "partly-cloudy-day," or "partly-cloudy-night". 
			if(posts.get(0) != null && posts.get(0).getIcon() != null && !posts.get(0).getIcon().equals("")) {
				try{
					String imageName = "";
					String icon = posts.get(0).getIcon();
					// Maps the icon value to a drawable name, with unknown values falling back to
					// the cloudy image. When the shorter screen side is at least 600 dp the
					// "sw600" variant is used, so "rain" becomes "rainsw600".
					if(icon.equals("clear-day")) {
						imageName = "clearday";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("clear-night")) {
						imageName = "clearnight";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("rain")) {
						imageName = "rain";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("snow")) {
						imageName = "snow";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("sleet")) {
						imageName = "sleet";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("wind")) {
						imageName = "wind";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("fog")) {
						imageName = "fog";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("cloudy")) {
						imageName = "cloudy";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("partly-cloudy-day")) { 
						imageName = "partlycloudyday";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else if(icon.equals("partly-cloudy-night")) {
						imageName = "partlycloudynight";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					else {
						imageName = "cloudy";
						if (this.getMinimumDisplayWidth() >= 600)
							imageName += "sw600";
					}
					// getIdentifier returns 0 when no drawable has that name, and getDrawable(0)
					// then throws, which the catch below swallows, leaving the previous image in
					// place.
					int resID = getResources().getIdentifier(imageName , "drawable", getApplicationContext().getPackageName());
					ImageView conditionsImage = (ImageView) findViewById(R.id.conditionsimage);
					conditionsImage.setImageDrawable(getResources().getDrawable(resID));
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			//temperature string:
			if(posts.get(0) != null && posts.get(0).getTemperature() != null && !posts.get(0).getTemperature().equals("")) {
				try {
					TextView temperatureText = (TextView) findViewById(R.id.temperatureText);
					temperatureText.setText(posts.get(0).getTemperature());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			//temperature min max string:
			if(posts.get(0) != null && posts.get(0).getTemperatureMin() != null && !posts.get(0).getTemperatureMin().equals("") && posts.get(0).getTemperatureMax() != null && !posts.get(0).getTemperatureMax().equals("")) {
				try {
					TextView hiText = (TextView) findViewById(R.id.hiText);
					hiText.setText(posts.get(0).getTemperatureMax());
					TextView loText = (TextView) findViewById(R.id.loText);
					
					loText.setText(posts.get(0).getTemperatureMin());
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			//sunrise / sunset times:
			if(posts.get(0) != null && posts.get(0).getSunriseTime() != null && !posts.get(0).getSunriseTime().equals("") && posts.get(0).getSunsetTime() != null && !posts.get(0).getSunsetTime().equals("")) {
				try {
					//Need to convert from unix timestamp in order to use:
					String unixSunrise = posts.get(0).getSunriseTime();
					// Timestamps arrive in seconds and SimpleDateFormat wants milliseconds, so
					// each value is multiplied by 1000.
					long unixSunriseLong = Long.parseLong(unixSunrise) * 1000;
					
					String unixSunset = posts.get(0).getSunsetTime();
					long unixSunsetLong = Long.parseLong(unixSunset) * 1000;
					
					//create the sdf object:
					SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
					
					TextView sunriseText = (TextView) findViewById(R.id.sunriseText);
					sunriseText.setText(sdf.format(unixSunriseLong));

					TextView sunsetText = (TextView) findViewById(R.id.sunsetText);
					sunsetText.setText(sdf.format(unixSunsetLong));
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}

			if(posts.get(0) != null && posts.get(0).getPrecipIntensityMin() != null && !posts.get(0).getPrecipIntensityMin().equals("") && posts.get(0).getPrecipIntensityMax() != null && !posts.get(0).getPrecipIntensityMax().equals("") && posts.get(0).getPrecipIntensityMaxTime() != null && !posts.get(0).getPrecipIntensityMaxTime().equals("")) {
				try {
					//expect to receive a string like 3.38E2.
					TextView minText = (TextView) findViewById(R.id.minText);
					//Need to check for the exponent:
					if(posts.get(0).getPrecipIntensityMin().contains("E")) {	
						//I've seen very small values, such as 
						//1.0E-4 and I've seen numbers like 3.379E2
						//Also possible to show up as  0E0
						//Will check for this exponent:
						try {
							//I need to parse the string in order to correctly calculate this value:
							String[] splitStringMin = posts.get(0).getPrecipIntensityMin().split("E");
							// Splitting on "E" separates mantissa and exponent: "3.379E2" gives
							// 3.379 and 2, so 3.379 * 10^2 = 337.9; for "1.0E-4" the negative
							// exponent is flipped and used as a divisor, giving 1.0 / 10^4 =
							// 0.0001.
							double valueMin = Double.parseDouble(splitStringMin[0]);
							double exponentMin = Double.parseDouble(splitStringMin[1]);
							if(exponentMin < 0.0) {
								exponentMin *= (-1.0);
								//divide min:
								valueMin /= Math.pow(10, exponentMin); //10^(exponent)
							}
							else {
								valueMin *= Math.pow(10, exponentMin); 
							}
							// Rounding to 10 significant digits drops binary floating-point tails
							// left by the multiply or divide, and toPlainString avoids scientific
							// notation, so 337.9 prints as "337.9 in/hr".
							minText.setText(BigDecimal.valueOf(valueMin).round(new MathContext(10)).stripTrailingZeros().toPlainString() + " in/hr");
						}
						catch (Exception e) {
							// If either part fails to parse, the raw string is shown with the unit
							// instead.
							minText.setText(posts.get(0).getPrecipIntensityMin() + " in/hr");
						}
					}
					else
						minText.setText(posts.get(0).getPrecipIntensityMin() + " in/hr");
					TextView maxText = (TextView) findViewById(R.id.maxText);
					// Same decoding as for the minimum, applied to the max intensity.
					if(posts.get(0).getPrecipIntensityMax().contains("E")) {
						try {
							String[] splitStringMax = posts.get(0).getPrecipIntensityMax().split("E");
							double valueMax = Double.parseDouble(splitStringMax[0]);
							double exponentMax = Double.parseDouble(splitStringMax[1]);
							//need to determine if exponent is positive or negative:
							if(exponentMax < 0.0) {
								exponentMax *= (-1.0);
								valueMax /= Math.pow(10, exponentMax);
							}
							else {
								valueMax *= Math.pow(10, exponentMax); 
							}
							
							maxText.setText(BigDecimal.valueOf(valueMax).round(new MathContext(10)).stripTrailingZeros().toPlainString() + " in/hr");
						}
						catch(Exception e) {
							maxText.setText(posts.get(0).getPrecipIntensityMax() + " in/hr");
						}
					}
					else
						maxText.setText(posts.get(0).getPrecipIntensityMax() + " in/hr");
					String precipIntensityMaxTime = posts.get(0).getPrecipIntensityMaxTime();
					TextView timeText = (TextView) findViewById(R.id.timeText);
					// "N/A" comes from updateValues mapping a raw 0; anything else is a timestamp
					// in seconds, shown in the device's zone.
					if(precipIntensityMaxTime.equals("N/A")) {
						timeText.setText(precipIntensityMaxTime);
					}
					else {
						//Need to convert from unix timestamp in order to use:
						long unixTime = Long.parseLong(precipIntensityMaxTime) * 1000;
						//create the sdf object:
						SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
						
						timeText.setText(sdf.format(unixTime));
					}
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			//Wind Speed:
			if(posts.get(0) != null && posts.get(0).getWindSpeed() != null && !posts.get(0).getWindSpeed().equals("")) {
				try {
					TextView windspeedText = (TextView) findViewById(R.id.windspeedText);
					windspeedText.setText(posts.get(0).getWindSpeed() + " mph");
					
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			if(posts.get(0) != null && posts.get(0).getPressure() != null && !posts.get(0).getPressure().equals("")) {
				try {
					//round to hundredths
					//converted to be inHG, not mBars:
					double pressureMillibars = Double.parseDouble(posts.get(0).getPressure());
					// Example: 1013.25 mbar / 33.8638866667 = 29.92126..., rounded to 29.92 inHG.
					double pressureInHG = convertMillibarsToInHG(pressureMillibars);
					TextView pressureText = (TextView) findViewById(R.id.pressureText);
					pressureText.setText(pressureInHG + " inHG");
					
					// Maps pressure to a needle angle at 45 degrees per inHG, linear inside each
					// one-inch band: 31 is 0, 32 is 45, 33 is 90, 30 is 315, 29 is 270, down to 25
					// at 90. The bands span eight inches and 360 degrees, so 25 and 33 meet at 90.
					// Example: 29.92 lies in (29, 30), giving 270 + 45 * 0.92 = 311.4 degrees.
					// Values above 33 or below 25 also get 90.
					float degree = 0;
					if(pressureInHG == 33.0)
						degree = 90;
					else if(pressureInHG < 33.0 && pressureInHG > 32) {
						//need to scale down.  Each step represents 45 degrees:
						double difference = pressureInHG - 32;
						float floatDiff = (float) (45 * difference);
						degree = 45 + floatDiff;
					}
					else if(pressureInHG == 32)
						degree = 45;
					else if(pressureInHG < 32 && pressureInHG > 31) {
						double difference = pressureInHG - 31;
						float floatDiff = (float) (45 * difference);
						degree = 0 + floatDiff;
					}
					else if(pressureInHG == 31)
						degree = 0;
					else if(pressureInHG < 31 && pressureInHG > 30) {
						double difference = pressureInHG - 30;
						float floatDiff = (float) (45 * difference);
						degree = 315 + floatDiff;
					}
					else if(pressureInHG == 30)
						degree = 315;
					else if(pressureInHG < 30 && pressureInHG > 29) {
						double difference = pressureInHG - 29;
						float floatDiff = (float) (45 * difference);
						degree = 270 + floatDiff;
					}
					else if(pressureInHG == 29)
						degree = 270;
					else if(pressureInHG < 29 && pressureInHG > 28) {
						double difference = pressureInHG - 28;
						float floatDiff = (float) (45 * difference);
						degree = 225 + floatDiff;
					}
					else if(pressureInHG == 28)
						degree = 225;
					else if(pressureInHG < 28 && pressureInHG > 27) {
						double difference = pressureInHG - 27;
						float floatDiff = (float) (45 * difference);
						degree = 180 + floatDiff;
					}
					else if(pressureInHG == 27)
						degree = 180;
					else if(pressureInHG < 27 && pressureInHG > 26) {
						double difference = pressureInHG - 26;
						float floatDiff = (float) (45 * difference);
						degree = 135 + floatDiff;
					}
					else if(pressureInHG == 26)
						degree = 135;
					else if(pressureInHG < 26 && pressureInHG > 25) {
						double difference = pressureInHG - 25;
						float floatDiff = (float) (45 * difference);
						degree = 90 + floatDiff;
					}
					else if(pressureInHG == 25)
						degree = 90;
					else
						degree = 90;
					ImageView needleView = (ImageView) findViewById(R.id.needle);
					Bitmap myBitmap;
					// Picks the larger needle image when the shorter screen side is 600 dp or
					// more, matching the icon choice above.
					if (this.getMinimumDisplayWidth() >= 600)
						myBitmap = BitmapFactory.decodeResource(getResources(),  R.drawable.weatherpressureneedlesw600);
					else
						myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weatherpressureneedle);
					
					Matrix matrix = new Matrix();
				    matrix.postRotate(degree);
				    // createBitmap with the rotation matrix returns a new bitmap sized to the
				    // rotated bounds, and filter true smooths the rotated edges.
				    Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
				    needleView.setImageBitmap(rotatedBitmap);
					
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
				// The seven day rows are filled whatever the pressure holds.
				
				//start the index at one.  Current conditions is the first item in the list.
				//7 days is the rest of the list.
				for(int i = 1; i <= 7 && i < posts.size(); i++) {
					//Icon:
					if(posts.get(i) != null && posts.get(i).getIcon() != null && !posts.get(i).getIcon().equals("")) {
						// The loop stops at posts.size() - 1 when fewer than seven days were
						// built, leaving the remaining rows as they were.
						try{
							String imageName = "";
							String icon = posts.get(i).getIcon();
							// Same mapping as the current icon but with the "small" drawables, so
							// "snow" on a 600 dp screen becomes "snowsmallsw600".
							if(icon.equals("clear-day")) {
								imageName = "cleardaysmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("clear-night")) {
								imageName = "clearnightsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("rain")) {
								imageName = "rainsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("snow")) {
								imageName = "snowsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("sleet")) {
								imageName = "sleetsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("wind")) {
								imageName = "windsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("fog")) {
								imageName = "fogsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("cloudy")) {
								imageName = "cloudysmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("partly-cloudy-day")) { 
								imageName = "partlycloudydaysmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else if(icon.equals("partly-cloudy-night")) {
								imageName = "partlycloudynightsmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							else {
								imageName = "cloudysmall";
								if (this.getMinimumDisplayWidth() >= 600)
									imageName += "sw600";
							}
							int resID = getResources().getIdentifier(imageName , "drawable", getApplicationContext().getPackageName());
							ImageView conditionsImage;
							// Position i selects the row's view; the default branch serves i == 7,
							// the only other value the loop allows.
							switch(i) {
								case 1:
									conditionsImage = (ImageView) findViewById(R.id.day1image);
									break;
								case 2:
									conditionsImage = (ImageView) findViewById(R.id.day2image);
									break;
								case 3:
									conditionsImage = (ImageView) findViewById(R.id.day3image);
									break;
								case 4:
									conditionsImage = (ImageView) findViewById(R.id.day4image);
									break;
								case 5:
									conditionsImage = (ImageView) findViewById(R.id.day5image);
									break;
								case 6:
									conditionsImage = (ImageView) findViewById(R.id.day6image);
									break;
								default:
									conditionsImage = (ImageView) findViewById(R.id.day7image);
									break;
							}
							conditionsImage.setImageDrawable(getResources().getDrawable(resID));
						}
						catch(Exception e) {
							e.printStackTrace();
						}
					}
					//Date:
					if(posts.get(i) != null && posts.get(i).getDate() != null && !posts.get(i).getDate().equals("")) {
						
						try {
							//Need to convert from unix timestamp in order to use:
							long unixTime = Long.parseLong(posts.get(i).getDate()) * 1000;
							
							//create the sdf object and set the timezone:
							SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy", Locale.US);
							// Dates are fixed to US/Eastern whatever the device zone, while the
							// sunrise and sunset times above use the device zone.
							sdf.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
							TextView dateText;
							switch(i) {
							case 1:
								dateText = (TextView) findViewById(R.id.date1);
								break;
							case 2:
								dateText = (TextView) findViewById(R.id.date2);
								break;
							case 3:
								dateText = (TextView) findViewById(R.id.date3);
								break;
							case 4:
								dateText = (TextView) findViewById(R.id.date4);
								break;
							case 5:
								dateText = (TextView) findViewById(R.id.date5);
								break;
							case 6:
								dateText = (TextView) findViewById(R.id.date6);
								break;
							default:
								dateText = (TextView) findViewById(R.id.date7);
								break;
							}
							dateText.setText(sdf.format(unixTime));
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
					
					//Temperature:
					//TemperatureMin/Max: ex. Hi:81/Lo:71
					//still expect a string:
					if(posts.get(i) != null && posts.get(i).getTemperatureMax() != null && !posts.get(i).getTemperatureMax().equals("") && posts.get(i).getTemperatureMin() != null && !posts.get(i).getTemperatureMin().equals("")) {
						try {
							TextView hiLoText;
							switch(i) {
								case 1:
									hiLoText = (TextView) findViewById(R.id.highlow1);
									break;
								case 2:
									hiLoText = (TextView) findViewById(R.id.highlow2);
									break;
								case 3:
									hiLoText = (TextView) findViewById(R.id.highlow3);
									break;
								case 4:
									hiLoText = (TextView) findViewById(R.id.highlow4);
									break;
								case 5:
									hiLoText = (TextView) findViewById(R.id.highlow5);
									break;
								case 6:
									hiLoText = (TextView) findViewById(R.id.highlow6);
									break;
								default:
									hiLoText = (TextView) findViewById(R.id.highlow7);
									break;
							}
							// Produces for example "Hi: 81 / Lo: 71"; values are shown as
							// received, with no unit added.
							hiLoText.setText("Hi: " + posts.get(i).getTemperatureMax() + " / Lo: " + posts.get(i).getTemperatureMin());
							
						} catch(Exception e) {
							e.printStackTrace();
						}
					}
				}
		}
	}
	
	/**
	 * All seven cells route to onClick, which tells them apart by view id.
	 */
	public void setClickListeners() {
		findViewById(R.id.day1cell).setOnClickListener(this);
		findViewById(R.id.day2cell).setOnClickListener(this);
		findViewById(R.id.day3cell).setOnClickListener(this);
		findViewById(R.id.day4cell).setOnClickListener(this);
		findViewById(R.id.day5cell).setOnClickListener(this);
		findViewById(R.id.day6cell).setOnClickListener(this);
		findViewById(R.id.day7cell).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		boolean start = true;
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), WeatherDetailActivity.class);
		// Eight items means current conditions plus all seven days; with fewer, a tap retries
		// loading (network if connected, else cache) rather than opening a detail page whose day
		// could be missing.
		if(posts == null || posts.size() < 8) {
			if(CheckConnectivity.check(getApplicationContext())) {
				DownloadTask dt = new DownloadTask(index);
				dt.execute((Void)null);
			}
			else {
				findViewById(R.id.internetwarning).setVisibility(View.VISIBLE);
				updateValues(index, true);
				displayValues();
			}
			
		}
		else {
			//don't do anything if there's no data for this forecast detail page.
			if(posts != null) {
				int day = 0;
				// Maps the tapped cell to its position in posts; day 1 is posts[1] because
				// posts[0] holds current conditions. Any other view id clears start so nothing
				// opens.
				switch(v.getId()) {
					case R.id.day1cell:
						day = 1;
						break;
					case R.id.day2cell:
						day = 2;
						break;
					case R.id.day3cell:
						day = 3;
						break;
					case R.id.day4cell:
						day = 4;
						break;
					case R.id.day5cell:
						day = 5;
						break;
					case R.id.day6cell:
						day = 6;
						break;
					case R.id.day7cell:
						day = 7;
						break;
					default:
						start = false;
						break;
				}
				if(start) {
					//put in extras and send to WeatherDetailActivity.
					intent.putExtra("date", posts.get(day).getDate());
					intent.putExtra("icon", posts.get(day).getIcon());
					intent.putExtra("hi", posts.get(day).getTemperatureMax());
					intent.putExtra("lo", posts.get(day).getTemperatureMin());
					intent.putExtra("sunrise", posts.get(day).getSunriseTime());
					intent.putExtra("sunset", posts.get(day).getSunsetTime());
					intent.putExtra("windspeed", posts.get(day).getWindSpeed());
					intent.putExtra("pressure", posts.get(day).getPressure());
					intent.putExtra("precipIntensityMin", posts.get(day).getPrecipIntensityMin());
					intent.putExtra("precipIntensityMax", posts.get(day).getPrecipIntensityMax());
					intent.putExtra("precipIntensityMaxTime", posts.get(day).getPrecipIntensityMaxTime());
					startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Shared by updateValues, which rebuilds it, and displayValues and onClick, which read it; all
	 * three run on the main thread here, and neither background task touches it.
	 */
	private ArrayList<WeatherItem> posts = new ArrayList<WeatherItem>();
	
	/**
	 * Refreshes DownloadedLists in the background, then rebuilds and redraws from the in-memory
	 * list for its own index on the main thread.
	 */
	class DownloadTask extends AsyncTask<Void, Void, Void> {
		 
		int index;
		
		public DownloadTask(int index) {
			this.index = index;
		}
		
    	@Override
    	protected Void doInBackground(Void... params) {
    		// Exceptions are ignored; onPostExecute still runs and reads whatever the in-memory
    		// list holds.
    		try {
    			// On first use all lists are downloaded; afterwards only the list for this index
    			// is refreshed.
    			if(DownloadedLists.downloadedLists == null)
    				DownloadedLists.downloadLists(getApplicationContext());
    			else
    				DownloadedLists.updateList(index, getApplicationContext());
    			if (isCancelled()) 
    				return null;
    		}
    		catch (Exception e) {
    		}
    		
			return null;
    	}
    	
    	@Override
		protected void onPostExecute(Void result) { 
    		// cache false reads DownloadedLists.downloadedLists.get(index) rather than the saved
    		// file.
    		updateValues(index, false);
			displayValues();
	    }
    }
	
	/**
	 * True while a service whose class name is the package name plus ".DownloadIntentService" is
	 * listed as running.
	 */
	private boolean isMyServiceRunning() {
	    ActivityManager manager = (ActivityManager) 
	    		getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if ((getApplicationContext().getPackageName() + ".DownloadIntentService").equals(service.service.getClassName())) {
	            return true;
	        }   
	    }
	    return false;
	}
	
	/**
	 * Returns the shorter screen side in dp, pixels divided by density: 1080x1920 px at density
	 * 3.0 gives 360 dp, below the 600 threshold, while 1600x2560 at density 2.0 gives 800 dp.
	 */
	private float getMinimumDisplayWidth() {
		Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Width and height follow the current orientation, so taking the smaller keeps the result
		// the same in portrait and landscape.
		int width = display.getWidth();
		int height = display.getHeight();
		
		int shortestLength = (width>height) ? height : width;
		float density = getResources().getDisplayMetrics().density;
		float shortestLengthDp = shortestLength / density;
		
		return shortestLengthDp;
	}
	
	 //method to convert to inHG:
    private double convertMillibarsToInHG(double millibarsValue) {
    	// Divides, then rounds half-up to two decimals through BigDecimal; new BigDecimal(double)
    	// keeps the exact binary value, so 29.92126... rounds to 29.92.
    	double inHGValue = millibarsValue / millibarToInHGConversionFactor;
    	//get this rounded:
    	BigDecimal bd = new BigDecimal(inHGValue);
    	bd = bd.setScale(2, RoundingMode.HALF_UP);
    	inHGValue = bd.doubleValue();
    	return inHGValue;
    }

}
