/*
 * Binds each PrivacyGroup to an item_privacy view: one text shows the app name, package and merge
 * count, the other its message.
 */
package lu.torrarix.Epsilon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import io.virtualapp.sandvxposed.R;

/** Shows a privacy group: its app with the entry count, and its messages. */
public final class PrivacyAdapter extends BaseAdapter {
    private final Context context;
    private final List<PrivacyGroup> groups;

    public PrivacyAdapter(Context context, List<PrivacyGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Uses the recycled view when one is given and inflates only when the list has none to
        // offer.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_privacy, parent, false);
        // The first text joins app name, package name and merge count. For example, app Maps with
        // package com.example.maps and count 3 shows as "Maps (com.example.maps) ×3".
        PrivacyGroup group = groups.get(position);
        ((TextView) view.findViewById(R.id.privacy_app)).setText(
                group.appName + " (" + group.packageName + ") ×" + group.count);
        ((TextView) view.findViewById(R.id.privacy_message)).setText(group.message);
        return view;
    }
}
