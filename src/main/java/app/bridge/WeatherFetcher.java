/*
 * Looks up current weather for a coordinate pair and formats it as a short Chinese description
 * plus temperature. The request goes to a forecast service whose base URL can be replaced through
 * the mobapps.weather.url system property. The JSON reply's weather code is turned into text
 * through a static table. Every failure gives null rather than an exception.
 */
package app.bridge;

import android.util.Log;

import app.collection.ModelLabelMap;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

public abstract class WeatherFetcher {
    // Weather code -> description
    public static final ModelLabelMap weatherCodes;

    static {
        ModelLabelMap modelLabelMap = new ModelLabelMap();
        modelLabelMap.put(0, "晴天");
        modelLabelMap.put(1, "少云");
        modelLabelMap.put(2, "多云");
        modelLabelMap.put(3, "阴天");
        modelLabelMap.put(45, "雾");
        modelLabelMap.put(48, "冻雾");
        modelLabelMap.put(51, "小毛毛雨");
        modelLabelMap.put(53, "毛毛雨");
        modelLabelMap.put(55, "大毛毛雨");
        modelLabelMap.put(56, "冻毛毛雨");
        modelLabelMap.put(57, "冻大毛毛雨");
        modelLabelMap.put(61, "小雨");
        modelLabelMap.put(63, "中雨");
        modelLabelMap.put(65, "大雨");
        modelLabelMap.put(66, "冻雨");
        modelLabelMap.put(67, "冻大雨");
        modelLabelMap.put(71, "小雪");
        modelLabelMap.put(73, "中雪");
        modelLabelMap.put(75, "大雪");
        modelLabelMap.put(77, "雪粒");
        modelLabelMap.put(80, "小阵雨");
        modelLabelMap.put(81, "中阵雨");
        modelLabelMap.put(82, "大阵雨");
        modelLabelMap.put(85, "小阵雪");
        modelLabelMap.put(86, "大阵雪");
        modelLabelMap.put(95, "雷暴");
        modelLabelMap.put(96, "雷暴伴小冰雹");
        modelLabelMap.put(99, "雷暴伴大冰雹");
        weatherCodes = modelLabelMap;
    }

    /**
     * Blocks for up to 8 s to connect and 8 s per read, so it must not run on the main thread. It
     * returns null on a non-200 status, on a reply without "current_weather", and on any
     * exception, including a missing or non-numeric temperature.
     */
    public static String fetchWeather(double latitude, double longitude) {
        HttpURLConnection httpURLConnection;
        try {
            // Coordinates are appended with Double's default toString, for example latitude=31.23.
            String url = System.getProperty("mobapps.weather.url", "https://api.open-meteo.com") + "/v1/forecast?latitude=" + latitude + "&longitude=" + longitude + "&current_weather=true&lang=zh";
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(8000);
            httpURLConnection.setReadTimeout(8000);
            if (httpURLConnection.getResponseCode() == 200) {
                InputStream inputStream = httpURLConnection.getInputStream();
                // The \A delimiter makes next() return the whole stream as one token, and an empty
                // body becomes "". That empty string then fails JSON parsing and ends in the catch
                // block.
                Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A");
                String body = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
                inputStream.close();
                httpURLConnection.disconnect();
                JSONObject json = new JSONObject(body);
                if (json.has("current_weather")) {
                    JSONObject currentWeather = json.getJSONObject("current_weather");
                    double temperature = currentWeather.getDouble("temperature");
                    // A missing weather code becomes -1, which is not a table key, so only the
                    // temperature is shown.
                    int weatherCode = currentWeather.optInt("weathercode", -1);
                    String description = (String) weatherCodes.getOrDefault(weatherCode, "");
                    StringBuilder sb = new StringBuilder();
                    if (!description.isEmpty()) {
                        sb.append(description);
                        sb.append(" ");
                    }
                    // The temperature is rounded to one decimal place. For example, code 3 and
                    // 12.34 give "阴天 12.3°C", while an unknown code gives "12.3°C".
                    sb.append(String.format("%.1f°C", Double.valueOf(temperature)));
                    return sb.toString();
                }
            } else {
                httpURLConnection.disconnect();
            }
            return null;
        } catch (Exception e) {
            Log.w("WeatherFetcher", "fetchWeather failed: " + e.getMessage());
            return null;
        }
    }
}
