package com.mj.android_project_10_self_service.ui.weather;

/**
 * One weather entry as the weather URL sends it: the current weather or one hourly forecast. All
 * values are kept as text.
 */
public class Weather {

    private String hour, date, time, temp, feelsLike, pressure, humidity, windSpeed, weatherType,
            weatherDescription, sunrise, sunset;

    public Weather(String hour, String date, String time, String temp, String feelsLike, String pressure,
                   String humidity, String windSpeed, String weatherType, String weatherDescription,
                   String sunrise, String sunset) {
        this.hour = hour;
        this.date = date;
        this.time = time;
        this.temp = temp;
        this.feelsLike = feelsLike;
        this.pressure = pressure;
        this.humidity = humidity;
        this.windSpeed = windSpeed;
        this.weatherType = weatherType;
        this.weatherDescription = weatherDescription;
        this.sunrise = sunrise;
        this.sunset = sunset;
    }

    public String getDate() {
        return date;
    }

    /**
     * The adapter reads this as "hh:mm am": two-digit hour first, am/pm at characters 6-8.
     */
    public String getTime() {
        return time;
    }

    public String getTemp() {
        return temp;
    }

    public String getFeelsLike() {
        return feelsLike;
    }

    public String getPressure() {
        return pressure;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    public String getWeatherType() {
        return weatherType;
    }

    public String getWeatherDescription() {
        return weatherDescription;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getSunset() {
        return sunset;
    }
}
