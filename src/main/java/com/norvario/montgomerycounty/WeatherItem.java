/*
 * Holds one forecast entry as a plain bean. Each private string has a getter and setter that store
 * and return it unchanged, with no parsing, checking or defaults. Every field starts null, and a
 * field the feed leaves out stays null until a reader deals with it.
 */
package com.norvario.montgomerycounty;

/**
 * One forecast entry as WeatherActivity reads it from the weather feed: the current conditions or
 * one day. Every value is kept as the feed's text; times are Unix seconds.
 */
public class WeatherItem {

	private String enclosure;
	private String icon;
	private String temperature;
	/**
	 * The minimum and maximum sit beside temperature with nothing linking them: the bean does not
	 * enforce that min is at most max, or that they are set together with temperature.
	 */
	private String temperatureMin;
	private String temperatureMax;
	private String windSpeed;
	private String pressure;
	private String precipIntensityMin;
	private String precipIntensityMax;
	/**
	 * Like the sunrise and sunset times, this is a count of seconds held as text, so it must be
	 * parsed before ordering; compared as strings, "999" sorts after "1000".
	 */
	private String precipIntensityMaxTime;
	private String sunriseTime;
	private String sunsetTime;
	private String date;

	public String getEnclosure() {
		return enclosure;
	}

	public void setEnclosure(String enclosure) {
		this.enclosure = enclosure;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getTemperatureMin() {
		return temperatureMin;
	}

	public void setTemperatureMin(String temperatureMin) {
		this.temperatureMin = temperatureMin;
	}

	public String getTemperatureMax() {
		return temperatureMax;
	}

	public void setTemperatureMax(String temperatureMax) {
		this.temperatureMax = temperatureMax;
	}

	public String getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(String windSpeed) {
		this.windSpeed = windSpeed;
	}

	public String getPressure() {
		return pressure;
	}

	public void setPressure(String pressure) {
		this.pressure = pressure;
	}

	public String getPrecipIntensityMin() {
		return precipIntensityMin;
	}

	public void setPrecipIntensityMin(String precipIntensityMin) {
		this.precipIntensityMin = precipIntensityMin;
	}

	public String getPrecipIntensityMax() {
		return precipIntensityMax;
	}

	public void setPrecipIntensityMax(String precipIntensityMax) {
		this.precipIntensityMax = precipIntensityMax;
	}

	public String getPrecipIntensityMaxTime() {
		return precipIntensityMaxTime;
	}

	public void setPrecipIntensityMaxTime(String precipIntensityMaxTime) {
		this.precipIntensityMaxTime = precipIntensityMaxTime;
	}

	public String getSunriseTime() {
		return sunriseTime;
	}

	public void setSunriseTime(String sunriseTime) {
		this.sunriseTime = sunriseTime;
	}

	public String getSunsetTime() {
		return sunsetTime;
	}

	public void setSunsetTime(String sunsetTime) {
		this.sunsetTime = sunsetTime;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
