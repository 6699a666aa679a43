/*
 * Shows the current weather and an hourly forecast row for the employee's organisation, reading
 * from and refreshing the weather list that MainActivity holds statically. On view creation it
 * binds the views, applies Bengali headings when that language is stored, renders whatever the
 * list already holds, and then POSTs the organisation to the weather URL with Volley. A non-empty
 * array reply replaces the list and re-renders both the summary and the forecast row. An empty
 * array or a network error shows a localised alert instead, and a loading dialog covers the
 * request.
 */
package com.mj.android_project_10_self_service.ui.weather;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.mj.android_project_10_self_service.LoadingDialog;
import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFragment extends Fragment {



    /**
     * Heading views whose text setTitle replaces for Bengali; the value views below are filled by
     * setWeather.
     */
    TextView sunriseTitle, sunsetTitle, feelsTitle, humidityTitle, windTitle, pressureTitle;
    TextView sunrise,sunset,feels,humidity,wind,pressure;
    TextView currentDate,location,temp,weatherDes,title;
    /**
     * Label for the alert's positive button, chosen in onCreateView before any alert can be shown.
     */
    String responseString;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_weather, container, false);


        /*--- create instance ---*/
        currentDate = root.findViewById(R.id.currentDate);
        location = root.findViewById(R.id.currentLocation);
        temp = root.findViewById(R.id.temp);
        weatherDes = root.findViewById(R.id.weatherDes);
        sunriseTitle = root.findViewById(R.id.idSunriseTitle);
        sunsetTitle = root.findViewById(R.id.idSunsetTitle);
        sunrise = root.findViewById(R.id.idSunrise);
        sunset = root.findViewById(R.id.idSunset);
        feelsTitle = root.findViewById(R.id.idFeelsTitle);
        humidityTitle = root.findViewById(R.id.idHumidityTitle);
        feels = root.findViewById(R.id.idFeels);
        humidity = root.findViewById(R.id.idHumidity);
        windTitle = root.findViewById(R.id.idWindTitle);
        pressureTitle = root.findViewById(R.id.idPressureTitle);
        wind = root.findViewById(R.id.idWind);
        pressure = root.findViewById(R.id.idPressure);
        title = root.findViewById(R.id.title);
        recyclerView = root.findViewById(R.id.hourlyRecyclerView);
        /*--- create instance ---*/


        /*--- checking language ---*/
        if(PreferenceUtils.getLang(root.getContext()).equalsIgnoreCase("BEN")){
            // setTitle must run after the heading views are looked up above, since it writes into
            // them.
            setTitle();
            responseString = "ঠিক আছে";
        }else{
            responseString = "OK";
        }
        /*--- checking language ---*/


        loadingDialog = new LoadingDialog(getActivity());

        // Forecast cards scroll sideways in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The cached list is rendered first so the screen is filled straight away. The fetch that
        // follows replaces the data when its reply arrives.
        setWeather();

        setWeatherAdapter();

        // The organisation is both the request parameter and the location label set in setWeather.
        fetchWeatherData(MainActivity.getEmployee().getOrg());

        return root;
    }

    /**
     * A new adapter is made each time rather than notifying the old one. Because the adapter reads
     * the shared list on every bind and count, this redraws the row with the current list.
     */
    private void setWeatherAdapter(){

        WeatherAdapter adapter = new WeatherAdapter(getContext());
        recyclerView.setAdapter(adapter);

    }

    /*--- set weather info ---*/
    private void setWeather(){

        Weather myWeather;

        if(MainActivity.getWeatherList().isEmpty()){
            // With no data yet, a Weather of twelve empty strings is used, so each field shows
            // only its unit, such as "℃" or " km/h".
            myWeather = new Weather("","","","","","","","","","","","");
        }else{
            // Entry 0 is the current weather; the adapter shows the entries after it.
            myWeather = MainActivity.getWeatherList().get(0);
        }


        currentDate.setText(myWeather.getDate());
        location.setText(MainActivity.getEmployee().getOrg());
        temp.setText(myWeather.getTemp()+"℃");
        weatherDes.setText(myWeather.getWeatherDescription());
        sunrise.setText(myWeather.getSunrise());
        sunset.setText(myWeather.getSunset());
        feels.setText(myWeather.getFeelsLike()+" ℃");
        humidity.setText(myWeather.getHumidity()+"%");
        wind.setText(myWeather.getWindSpeed()+" km/h");
        pressure.setText(myWeather.getPressure()+" hPa");
    }
    /*--- set weather info ---*/

    //title in bangla
    private void setTitle(){
        sunriseTitle.setText("সূর্যোদয়");
        sunsetTitle.setText("সূর্যাস্ত");
        feelsTitle.setText("অনুভূত");
        humidityTitle.setText("আর্দ্রতা");
        windTitle.setText("বাতাসের গতি");
        pressureTitle.setText("\u09ac\u09be\u09df\u09c1 \u099a\u09be\u09aa");
        title.setText("প্রতি ঘন্টার পূর্বাভাস");
    }


    //show alert box for msg!
    private void showAlertBox(String title, String message){
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    //just for trouble shoot bugs
    public void print(String title, String msg){
        Log.d(title, msg);
    }

    /*--- fetch weather info from weather URL ---*/
    private void fetchWeatherData(String param_org){
        // Every outcome (data, empty array, bad JSON or network error) stops this dialog, unless
        // the screen has been left meanwhile.
        loadingDialog.startLoadingDialog();
        // A new request queue is created on each fetch and stopped once its reply or error is
        // handled.
        RequestQueue queue = Volley.newRequestQueue(getContext());

        // The request is a form POST; the body comes from getParams below.
        StringRequest myWeatherRequest = new StringRequest(Request.Method.POST, LoginActivity.WEATHER_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                queue.stop();
                // The user may have left the screen before the reply came.
                if(!isAdded()){
                    return;
                }

                try {
                    // A reply that is not a JSON array throws here and goes to the catch block,
                    // which leaves the list and screen unchanged.
                    JSONArray jsonArray = new JSONArray(response);

                    print("weather length",""+jsonArray.length());


                    // Only the exact text "[]" counts as no data. Any other array, even one with
                    // no elements, clears the list below.
                    if(!response.equalsIgnoreCase("[]")){
                        // The list is cleared first so the reply replaces the old entries rather
                        // than being appended to them.
                        MainActivity.clearWeatherList();
                        for(int i = 0; i < jsonArray.length(); i++){

                            JSONObject weatherObj = jsonArray.getJSONObject(i);

                            print("date", weatherObj.get("date").toString());

                                // Each field is read with get(), which throws JSONException if a
                                // key is missing. The list then keeps the entries added before the
                                // failing object, and the screen is not re-rendered.
                                MainActivity.addToWeatherList(new Weather(weatherObj.get("hour").toString(), weatherObj.get("date").toString(), weatherObj.get("time").toString(),
                                        weatherObj.get("temp").toString(), weatherObj.get("feels_like").toString(), weatherObj.get("pressure").toString(),
                                        weatherObj.get("humidity").toString(), weatherObj.get("wind_speed").toString(), weatherObj.get("weather").toString(), weatherObj.get("description").toString(),
                                        weatherObj.get("sunrise").toString(), weatherObj.get("sunset").toString()));


                        }


                        // Both views are refreshed only after every object has been added, so the
                        // summary reads entry 0 and the row reads entries 1 onward from the same
                        // reply.
                        setWeather();
                        setWeatherAdapter();
                        loadingDialog.stopLoadingDialog();

                    }else{

                        print("Error msg", response);

                        // The alert language follows the same stored preference as the headings.
                        if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                            showAlertBox("ভুল!", "তথ্য পাওয়া যায় নি! আবার চেষ্টা করুন বা আইটিতে যোগাযোগ করুন");
                        }else{
                            showAlertBox("Error", "Data not found! Try again or contact IT");
                        }

                        loadingDialog.stopLoadingDialog();
                    }

                } catch (JSONException e) {
                    // A parse failure shows no alert; it only logs and closes the dialog.
                    e.printStackTrace();
                    loadingDialog.stopLoadingDialog();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stopping the queue first means this request's queue is shut down even when the
                // fragment is no longer added and the method returns early.
                queue.stop();
                if(!isAdded()){
                    return;
                }

                //Show error msg
                print("Error", error.toString());

                // A Volley error covers failures such as no connection, a timeout or an error
                // status, and each one gets the same connection message.
                if(PreferenceUtils.getLang(getContext()).equalsIgnoreCase("BEN")){
                    showAlertBox("সংযোগ ত্রুটি", "ইন্টারনেট সংযোগ পরীক্ষা করুন এবং আবার চেষ্টা করুন।");
                }else{
                    showAlertBox("Connection Error", "Check internet connection and try again.");
                }

                loadingDialog.stopLoadingDialog();

            }
        }){
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // The only form field sent is "org", taken from the argument captured when the
                // fetch started.
                Map<String, String> params = new HashMap<>();

                params.put("org", param_org);

                return params;
            }
        };

        // Adding the request starts it; the listeners above then run on the main thread, where
        // touching the views is allowed.
        queue.add(myWeatherRequest);

    }
    /*--- fetch weather info from weather URL ---*/
}
