/*
 * Shows one day's forecast passed in as string extras: onCreate copies each extra into a field and
 * displayValues fills the matching view for every field that is present. Unix-second timestamps
 * become formatted dates and times, the condition name picks a drawable, and pressure is converted
 * from millibars to inHg and also rotates a gauge needle. Precipitation rates in scientific
 * notation are expanded to plain decimals. getMinimumDisplayWidth chooses between normal and sw600
 * image variants by the screen's shortest side in dp.
 */
package com.norvario.montgomerycounty;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class WeatherDetailActivity extends Activity {
	/**
	 * Every value arrives as a string and is parsed only when displayed; a missing extra leaves
	 * its field null, which displayValues skips just like an empty string.
	 */
	String date;
	String icon;
	String hi;
	String lo;
	String sunrise;
	String sunset;
	String windspeed;
	String pressure;
	String precipIntensityMin;
	String precipIntensityMax;
	String precipIntensityMaxTime;

	@Override
	public void onCreate(Bundle sis) {
		super.onCreate(sis);
		setContentView(R.layout.forecastdetail);

		// get incoming extras from bundle
		Bundle bundle = this.getIntent().getExtras();

		date = bundle.getString("date");
		icon = bundle.getString("icon");
		hi = bundle.getString("hi");
		lo = bundle.getString("lo");
		sunrise = bundle.getString("sunrise");
		sunset = bundle.getString("sunset");
		windspeed = bundle.getString("windspeed");
		pressure = bundle.getString("pressure");
		precipIntensityMin = bundle.getString("precipIntensityMin");
		precipIntensityMax = bundle.getString("precipIntensityMax");
		precipIntensityMaxTime = bundle.getString("precipIntensityMaxTime");
	    
	    displayValues();
	}

	/**
	 * Must run after setContentView, since every section looks up views; sections are independent,
	 * and one whose field is null or empty leaves its view at the layout default.
	 */
	public void displayValues() {
		//Display the date
    	if (date != null && !date.equals("")) {
    		// Unix seconds times 1000 gives the milliseconds SimpleDateFormat expects, e.g. 86400
    		// becomes 86400000; a non-numeric string throws NumberFormatException. Formatting uses
    		// the device's default time zone.
    		long unixTime = Long.parseLong(date) * 1000; //stored in seconds, not millis
    	    
    		SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MMM yyyy", Locale.US);
    		TextView dateText = (TextView)findViewById(R.id.date);
    	    dateText.setText(sdf.format(unixTime));
    	}
    	
    	//Display the icon
    	if (icon != null && !icon.equals("")){
    		String drawableName;

    		//pick the respective icon from the downloaded weather information
    		if (icon.equals("clear-day")) {
    			drawableName = "clearday";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("clear-night")) {
    			drawableName = "clearnight";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("rain")) {
    			drawableName = "rain";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("snow")) {
    			drawableName = "snow";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("sleet")) {
    			drawableName = "sleet";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("wind")) {
    			drawableName = "wind";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("fog")) {
    			drawableName = "fog";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("cloudy")) {
    			drawableName = "cloudy";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("partly-cloudy-day")) {
    			drawableName = "partlycloudyday";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else if (icon.equals("partly-cloudy-night")) {
    			drawableName = "partlycloudynight";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}
    		else {
    			drawableName = "cloudy";
    			if (getMinimumDisplayWidth() >= 600) {
    				drawableName += "sw600";
    			}
    		}

    		// The drawable is resolved by name at run time, so a resource with exactly that name
    		// must exist; getIdentifier returns 0 when none does.
    		int resID = getResources().getIdentifier(drawableName , "drawable", getApplicationContext().getPackageName());
    		ImageView conditionsImage = (ImageView)findViewById(R.id.conditionsimage);
    		conditionsImage.setImageDrawable(getResources().getDrawable(resID));
    	}
		
		//Display the hi and low text
    	if (hi != null && !hi.equals("")) {
		TextView hiText = (TextView)findViewById(R.id.hiText);
		hiText.setText(hi);
    	}

    	if (lo != null && !lo.equals("")) {
    		TextView loText = (TextView)findViewById(R.id.loText);
    		loText.setText(lo);
    	}

    	//Display the sunrise text
    	if (sunrise != null && !sunrise.equals("")) {
    		// Same seconds-to-milliseconds conversion as the date, shown as hour and minute with
    		// AM/PM.
    		long unixSunriseLong = Long.parseLong(sunrise) * 1000; //stored in seconds, not millis

    		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
    		TextView sunriseText = (TextView)findViewById(R.id.sunriseText);
    		sunriseText.setText(sdf.format(unixSunriseLong));
    	}

    	//Display Sunset text, converting from Unix time
    	if (sunset != null && !sunset.equals("")) {
    		long unixSunsetLong = Long.parseLong(sunset) * 1000; //stored in seconds, not millis

    		SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
    		TextView sunsetText = (TextView)findViewById(R.id.sunsetText);
    		sunsetText.setText(sdf.format(unixSunsetLong));
    	}

    	//Display the wind speed in mph
    	if (windspeed != null && !windspeed.equals("")) {
    		TextView windspeedText = (TextView)findViewById(R.id.windspeedText);
    		windspeedText.setText(windspeed + " mph");
    	}

    	//Display the barometer
    	if (pressure != null && !pressure.equals("")) {
    		double pressureMillibars = Double.parseDouble(pressure);
    		// The two-decimal rounded value feeds both the text and the needle angle, so exact
    		// tests such as == 30.0 can match; Double.toString drops trailing zeros, so 29.90
    		// shows as 29.9 inHG.
    		double pressureInHG = convertMillibarsToInHG(pressureMillibars);
    		TextView pressureText = (TextView)findViewById(R.id.pressureText);
    		pressureText.setText(pressureInHG + " inHG");
    		// Maps 25 to 33 inHg onto a full turn at 45 degrees per inHg with 31 at 0, i.e. (p -
    		// 31) * 45 wrapped into 0-360. For 30.12 the branch below 31 gives 315 + 45 * 0.12 =
    		// 320.4. Values above 33 or below 25 get 90, the same angle as both ends.
    		float degree;
    		if (pressureInHG == 33.00) {
    			degree = 90.0f;
    		}
    		else if (pressureInHG < 33.0 && pressureInHG > 32.0) {
    			double difference = pressureInHG - 32.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 45.0f + floatDiff;
    		}
    		else if (pressureInHG == 32.0) {
    			degree = 45.0f;
    		}
    		else if (pressureInHG < 32.0 && pressureInHG > 31.0) {
    			double difference = pressureInHG - 31.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 0.0f + floatDiff;
    		}
    		else if (pressureInHG == 31.0) {
    			degree = 0.0f;
    		}
    		else if (pressureInHG < 31.0 && pressureInHG > 30.0) {
    			double difference = pressureInHG - 30.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 315.00f + floatDiff;
    		}
    		else if (pressureInHG == 30.0) {
    			degree = 315.0f;
    		}
    		else if (pressureInHG < 30.0 && pressureInHG > 29.0) {
    			double difference = pressureInHG - 29.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 270.0f + floatDiff;
    		}
    		else if (pressureInHG == 29.0) {
    			degree = 270.0f;
    		}
    		else if (pressureInHG < 29.0 && pressureInHG > 28.0) {
    			double difference = pressureInHG - 28.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 225.0f + floatDiff;
    		}
    		else if (pressureInHG == 28.0) {
    			degree = 225.0f;
    		}
    		else if (pressureInHG < 28.0 && pressureInHG > 27.0) {
    			double difference = pressureInHG - 27.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 180.0f + floatDiff;
    		}
    		else if (pressureInHG == 27.0) {
    			degree = 180.0f;
    		}
    		else if (pressureInHG < 27.0 && pressureInHG > 26.0) {
    			double difference = pressureInHG - 26.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 135.0f + floatDiff;
    		}
    		else if (pressureInHG == 26.0) {
    			degree = 135.0f;
    		}
    		else if (pressureInHG < 26.0 && pressureInHG > 25.0) {
    			double difference = pressureInHG - 25.0;
    			float floatDiff = (float)(45.0 * difference);

    			degree = 90.0f + floatDiff;
    		}
    		else if (pressureInHG == 25.0) {
    			degree = 90.0f;
    		}
    		else {
    			degree = 90.0f;
    		}

    		ImageView needleView = (ImageView)findViewById(R.id.needle);
    		Bitmap myBitmap;
    		// The needle image follows the same 600 dp shortest-side test as the condition icons.
    		if (getMinimumDisplayWidth() >= 600) {
    			myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weatherpressureneedlesw600);
    		}
    		else {
    			myBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weatherpressureneedle);
    		}

    		// postRotate turns the image clockwise about the bitmap origin, and createBitmap with
    		// this matrix yields a new filtered bitmap sized to hold the rotated image.
    		Matrix matrix = new Matrix();
    		matrix.postRotate(degree);
    		Bitmap rotatedBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true);
    		needleView.setImageBitmap(rotatedBitmap);
    	}

    	//Display the precipitation minimum
    	if (precipIntensityMin != null && !precipIntensityMin.equals("")) {
    		TextView minText = (TextView)findViewById(R.id.minText);
    		// Splits scientific notation on uppercase "E" only, for example "1.2E-4" into 1.2 and
    		// -4, shown as the plain decimal 0.00012. If either part fails to parse, the raw string is
    		// shown.
    		if (precipIntensityMin.contains("E")) {
    			try {
    				String[] split = precipIntensityMin.split("E");
    				double pMin = Double.parseDouble(split[0]);
    				double mod = Double.parseDouble(split[1]);
    				if (mod < 0) {
    					mod *= -1;
    					pMin = pMin/Math.pow(10, mod);
    				}
    				else {
    					pMin = pMin*Math.pow(10, mod);
    				}
    				// BigDecimal.valueOf works from the double's shortest string, rounding to 10
    				// significant digits absorbs float error, and toPlainString avoids exponent
    				// notation, so 1.2 / 10^4 shows as 0.00012. Input with a lowercase "e" skips
    				// this branch and is shown raw.
    				minText.setText(BigDecimal.valueOf(pMin).round(new MathContext(10)).stripTrailingZeros().toPlainString() + " in/hr");
    			}
    			catch (Exception e) {
    				minText.setText(precipIntensityMin + " in/hr");
    			}
    		}
    		else {
    			minText.setText(precipIntensityMin + " in/hr");
    		}
    	}

    	//Display the precipitation maximum
    	if (precipIntensityMax != null && !precipIntensityMax.equals("")) {
    		TextView maxText = (TextView)findViewById(R.id.maxText);
    		// Same exponent expansion and raw-string fallback as the minimum above.
    		if (precipIntensityMax.contains("E")) {
    			try {
    				String[] split = precipIntensityMax.split("E");
    				double pMax = Double.parseDouble(split[0]);
    				double mod = Double.parseDouble(split[1]);
    				if (mod < 0) {
    					mod *= -1;
    					pMax = pMax/Math.pow(10, mod);
    				}
    				else {
    					pMax = pMax*Math.pow(10, mod);
    				}
    				maxText.setText(BigDecimal.valueOf(pMax).round(new MathContext(10)).stripTrailingZeros().toPlainString() + " in/hr");
    			}
    			catch (Exception e) {
    				maxText.setText(precipIntensityMax + " in/hr");
    			}
    		}
    		else {
    			maxText.setText(precipIntensityMax + " in/hr");
    		}
    	}

    	//Display time of high precipitation, converting from Unix time
    	if (precipIntensityMaxTime != null && !precipIntensityMaxTime.equals("")) {
    		TextView timeText = (TextView)findViewById(R.id.timeText);
    		// "N/A" is passed through as text; any other non-numeric value throws
    		// NumberFormatException from parseLong.
    		if (precipIntensityMaxTime.equals("N/A")) {
    			timeText.setText(precipIntensityMaxTime);
    		}
    		else {
    			long unixTime = Long.parseLong(precipIntensityMaxTime) * 1000; //stored in seconds, not millis

    			SimpleDateFormat sdf = new SimpleDateFormat("h:mm a", Locale.US);
    			timeText.setText(sdf.format(unixTime));
    		}
    	}
	}
	
	/**
	 * Returns the shorter screen side in dp whatever the orientation: pixels divided by density,
	 * e.g. 1200 x 1920 px at density 2.0 gives 600 dp, which meets the sw600 threshold.
	 */
	private float getMinimumDisplayWidth() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int shortestLength;

		if (width > height) {
			shortestLength = height;
		}
		else {
			shortestLength = width;
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		float shortestLengthDp = shortestLength / density;

		return shortestLengthDp;
	}
	
	/**
	 * Millibars per inch of mercury; dividing a pressure by it converts to inHg.
	 */
	private double millibarToInHGConversionFactor = 33.8638866667;
	
	/**
	 * Example: 1013.25 mb / 33.8638866667 is about 29.9213, which rounding to two decimals makes
	 * 29.92.
	 */
	private double convertMillibarsToInHG(double millibarsValue) {
		//convert millibars to inHG
		double inHGValue = millibarsValue/(millibarToInHGConversionFactor);

		//Round to 2 decimal places
		BigDecimal bd = new BigDecimal(inHGValue);
		// new BigDecimal(double) takes the exact binary value, so a value stored just below a .xx5
		// boundary rounds down even with HALF_UP.
		bd = bd.setScale(2, RoundingMode.HALF_UP);

		return bd.doubleValue();
	}
}
