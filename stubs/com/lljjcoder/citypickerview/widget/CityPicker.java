/*
 * Stand-in for the CityPicker library (com.lljjcoder.citypickerview), which no registry here serves:
 * a dialog with a province wheel and a city wheel, filled from cities.json beside this file.
 * 确定 reports the pair to onSelected, 取消 calls onCancel.
 */
package com.lljjcoder.citypickerview.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Shows the choice in an AlertDialog with two NumberPicker wheels, whereas the library uses a
 * popup with its own wheel views.
 */
public class CityPicker {

    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Context context;
    private final String province;
    private final String city;
    private OnCityItemClickListener listener;
    AlertDialog dialog;

    CityPicker(Builder builder) {
        context = builder.context;
        province = builder.province;
        city = builder.city;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    static JSONArray provinces() {
        try (InputStream in = CityPicker.class.getResourceAsStream("cities.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String[] names(JSONArray array, String key) {
        String[] names = new String[array.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = key == null ? array.getString(i) : array.getJSONObject(i).getString(key);
        }
        return names;
    }

    private static int indexOf(String[] names, String name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) return i;
        }
        return 0;
    }

    public void show() {
        final JSONArray provinces = provinces();
        final NumberPicker provincePicker = new NumberPicker(context);
        final NumberPicker cityPicker = new NumberPicker(context);
        final String[] provinceNames = names(provinces, "name");
        provincePicker.setDisplayedValues(provinceNames);
        provincePicker.setMinValue(0);
        provincePicker.setMaxValue(provinceNames.length - 1);
        provincePicker.setValue(indexOf(provinceNames, province));
        showCities(cityPicker, provinces.getJSONObject(provincePicker.getValue()), city);
        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(cityPicker, provinces.getJSONObject(newVal), null);
            }
        });
        LinearLayout wheels = new LinearLayout(context);
        wheels.addView(provincePicker, new LinearLayout.LayoutParams(0, -2, 1));
        wheels.addView(cityPicker, new LinearLayout.LayoutParams(0, -2, 1));
        dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            String[] cities = cityPicker.getDisplayedValues();
                            // Only province and city are passed here, while the library's
                            // onSelected also gets the district and zip code.
                            listener.onSelected(provinceNames[provincePicker.getValue()], cities[cityPicker.getValue()]);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .show();
    }

    private void showCities(NumberPicker picker, JSONObject province, String selected) {
        String[] cities = names(province.getJSONArray("cities"), null);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(cities.length - 1);
        picker.setDisplayedValues(cities);
        picker.setValue(selected == null ? 0 : indexOf(cities, selected));
    }

    public static class Builder {
        private final Context context;
        private String province;
        private String city;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * This styling setter, and the cyclic, item-count and padding ones below, ignores its
         * argument in this stub, whereas the library applies them to its wheels.
         */
        public Builder textSize(int textSize) {
            return this;
        }

        public Builder titleTextColor(String color) {
            return this;
        }

        public Builder backgroundPop(int color) {
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder textColor(int color) {
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            return this;
        }

        /**
         * Ignored here, since no district wheel ever shows, while the library adds one unless this
         * is set.
         */
        public Builder onlyShowProvinceAndCity(boolean only) {
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            return this;
        }

        public Builder visibleItemsCount(int count) {
            return this;
        }

        public Builder itemPadding(int padding) {
            return this;
        }

        public CityPicker build() {
            return new CityPicker(this);
        }
    }
}
