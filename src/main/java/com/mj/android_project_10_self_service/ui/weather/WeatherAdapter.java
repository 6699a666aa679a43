/*
 * Fills the hourly forecast cards from the weather list that MainActivity holds statically,
 * skipping the list's first entry. Each card shows an icon, the time, the temperature and the wind
 * speed. The icon comes from the weather type, or from the hour of day when the type matches none
 * of the four known ones. The list is read when each card is bound, not copied, so a card shows
 * whatever the list holds at that moment. onCreateViewHolder also picks dialog button labels from
 * the stored language.
 */
package com.mj.android_project_10_self_service.ui.weather;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.MainActivity;
import com.mj.android_project_10_self_service.R;
import com.mj.android_project_10_self_service.utils.PreferenceUtils;

public class WeatherAdapter extends RecyclerView.Adapter<WeatherAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Dialog button labels. They are only assigned in onCreateViewHolder, so they stay null until
     * the first card has been created.
     */
    private String responseString, responseString2;

    WeatherAdapter(Context context){
        this.mContext = context;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView image;
        TextView time, temp, wind;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.idImage);
            time = itemView.findViewById(R.id.idTime);
            temp = itemView.findViewById(R.id.idTemp);
            wind = itemView.findViewById(R.id.idWind);

        }
    }


    @NonNull
    @Override
    public WeatherAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mContext);

        View view = inflater.inflate(R.layout.weather_items,parent,false);

        ViewHolder viewHolder = new ViewHolder(view);

        // The code "BEN" in any letter case selects Bengali labels and anything else selects
        // English. The labels are recomputed each time a holder is created.
        if(PreferenceUtils.getLang(mContext).equalsIgnoreCase("BEN")){
            responseString = "ঠিক আছে";
            responseString2 = "বাতিল";
        }else{
            responseString = "OK";
            responseString2 = "CANCEL";
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherAdapter.ViewHolder holder, int position) {
        // the first entry is the current weather, the rest are hourly forecasts
        Weather myWeather = MainActivity.getWeatherList().get(position+1);

        ImageView image = holder.image;
        TextView time = holder.time;
        TextView temp = holder.temp;
        TextView wind = holder.wind;

        // The weather type is matched case-insensitively against four values. Any other value
        // falls through to the day/night choice based on the time below.
        if (myWeather.getWeatherType().equalsIgnoreCase("Sunny")) {
            image.setImageResource(R.drawable.sun);
        } else if (myWeather.getWeatherType().equalsIgnoreCase("Clouds")) {
            image.setImageResource(R.drawable.cloudy);
        } else if (myWeather.getWeatherType().equalsIgnoreCase("Rain")) {
            image.setImageResource(R.drawable.rain);
        } else if(myWeather.getWeatherType().equalsIgnoreCase("Haze")){
            image.setImageResource(R.drawable.haze);
        } else {

            // The hour comes from the first two characters of the time and the am/pm marker from
            // characters 6 and 7. The time string must therefore have a two-digit hour and at
            // least 8 characters, or parseInt or substring throws.
            int hour = Integer.parseInt(myWeather.getTime().substring(0,2));
            String ampm = myWeather.getTime().substring(6,8).toLowerCase();

            // Because && binds tighter than ||, this reads as (pm and hour 7 to 11) or ((hour
            // under 6 or hour 12) and am). For example, "09:00 pm" gives hour 9 with pm, so the
            // night icon. "07:00 am" fails both parts and gets the clear-sky icon, and "12:00 am"
            // counts as night.
            if( ( hour > 6 && hour != 12 && ampm.equalsIgnoreCase("pm")) ||
                    (hour < 6 || hour == 12)&& ampm.equalsIgnoreCase("am")){
                image.setImageResource(R.drawable.cloudy_night);
            }else{
                image.setImageResource(R.drawable.clear_sky);
            }
        }

        time.setText(myWeather.getTime());
        temp.setText(myWeather.getTemp()+"℃");
        wind.setText(myWeather.getWindSpeed()+" km/h");

    }

    @Override
    public int getItemCount() {
        // List entry 0 is left out. Adapter position p maps to list index p+1, so a list of 5
        // entries yields 4 cards for indices 1 to 4.
        return MainActivity.getWeatherList().size()-1;
    }

    //show alert box for msg!
    private void showAlertBox(String title, String message){
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(responseString, null)
                .setIcon(android.R.drawable.ic_dialog_alert).show();
    }

    //just for trouble shoot bugs
    public void print(String title, String msg){
        Log.d(title, msg);
    }
}
