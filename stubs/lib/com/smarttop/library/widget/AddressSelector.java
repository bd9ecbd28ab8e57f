// Stand-in for smarttop's AddressSelector (not served). Over a small bundled area list it asks for
// a province, then a city, a county and a street; the last choice reaches the
// OnAddressSelectedListener and closes the selector, and "关闭" closes it at any level. Closing
// clears the choice.
package com.smarttop.library.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.smarttop.library.bean.City;
import com.smarttop.library.bean.County;
import com.smarttop.library.bean.Province;
import com.smarttop.library.bean.Street;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddressSelector implements AdapterView.OnItemClickListener {

    /**
     * These eight fixed paths are the only areas that can be chosen, each exactly four levels
     * deep, whereas smarttop's selector reads the nationwide province, city, county and street
     * data bundled with the library.
     */
    private static final String[] AREAS = {
            "广东省/广州市/天河区/石牌街",
            "广东省/广州市/天河区/五山街",
            "广东省/广州市/越秀区/北京街",
            "广东省/深圳市/南山区/粤海街",
            "广东省/深圳市/福田区/华富街",
            "北京市/北京市/海淀区/中关村街道",
            "北京市/北京市/朝阳区/三里屯街道",
            "浙江省/杭州市/西湖区/灵隐街道",
    };

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<String> chosen = new ArrayList<>();
    private final LinearLayout view;
    private final TextView pathText;
    private final ArrayAdapter<String> adapter;
    private OnAddressSelectedListener onAddressSelectedListener;
    private OnDialogCloseListener onDialogCloseListener;

    public AddressSelector(Context context) {
        for (String area : AREAS) {
            Map<String, Object> level = root;
            for (String name : area.split("/")) {
                if (!level.containsKey(name)) {
                    level.put(name, new LinkedHashMap<String, Object>());
                }
                level = children(level, name);
            }
        }
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        pathText = new TextView(context);
        pathText.setPadding(24, 24, 24, 24);
        header.addView(pathText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        header.addView(close);
        view.addView(header);
        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        showLevel();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> children(Map<String, Object> level, String name) {
        return (Map<String, Object>) level.get(name);
    }

    private Map<String, Object> currentLevel() {
        Map<String, Object> level = root;
        for (String name : chosen) {
            level = children(level, name);
        }
        return level;
    }

    private void showLevel() {
        StringBuilder path = new StringBuilder();
        for (String name : chosen) {
            path.append(name).append(" ");
        }
        pathText.setText(path.append("请选择").toString());
        adapter.clear();
        adapter.addAll(currentLevel().keySet());
    }

    public View getView() {
        return view;
    }

    public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
        this.onAddressSelectedListener = listener;
    }

    public void setOnDialogCloseListener(OnDialogCloseListener listener) {
        this.onDialogCloseListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        chosen.add(adapter.getItem(position));
        if (!currentLevel().isEmpty()) {
            showLevel();
            return;
        }
        if (onAddressSelectedListener != null) {
            onAddressSelectedListener.onAddressSelected(area(new Province(), 0), area(new City(), 1),
                    area(new County(), 2), area(new Street(), 3));
        }
        close();
    }

    private <T> T area(T bean, int index) {
        if (index >= chosen.size()) {
            return null;
        }
        String name = chosen.get(index);
        if (bean instanceof Province) {
            ((Province) bean).name = name;
        } else if (bean instanceof City) {
            ((City) bean).name = name;
        } else if (bean instanceof County) {
            ((County) bean).name = name;
        } else {
            ((Street) bean).name = name;
        }
        return bean;
    }

    private void close() {
        // Closing clears the choice, so the selector opens again at the provinces.
        chosen.clear();
        showLevel();
        if (onDialogCloseListener != null) {
            onDialogCloseListener.dialogclose();
        }
    }

    public interface OnDialogCloseListener {
        void dialogclose();
    }
}
