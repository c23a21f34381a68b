/*
 * Binds SettingItem rows into a RecyclerView and uses each item's type as its view type, so switch
 * rows get the switch layout and every other type gets the plain one. Callbacks are stored in
 * fields and read when an event fires, so setting them after binding still takes effect. Both
 * callbacks receive the holder, the view and the holder's position at event time, not the position
 * it had at bind time.
 */
package fuck;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import io.virtualapp.sandvxposed.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * The settings rows. Flipping a switch calls the item-click function with the switch as view; a
 * long press on a row calls the long-click function.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<SettingsViewHolder> {
    private final List<SettingItem> items;
    /**
     * The id of the switch inside the switch layout. It is read only in onBindViewHolder, so rows
     * bound before setSwitchId keep the old lookup until they bind again.
     */
    private int switchId = R.id.sw_setting;
    private Function3<SettingsViewHolder, View, Integer, Unit> onItemClick;
    private Function3<SettingsViewHolder, View, Integer, Unit> onItemLongClick;

    public SettingsAdapter(List<SettingItem> items) {
        this.items = items;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }

    public void setOnItemClick(Function3<SettingsViewHolder, View, Integer, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    public void setOnItemLongClick(Function3<SettingsViewHolder, View, Integer, Unit> onItemLongClick) {
        this.onItemLongClick = onItemLongClick;
    }

    /**
     * The row type doubles as the view type, so RecyclerView recycles switch rows and plain rows
     * separately.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public SettingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == ItemType.TYPE_SETTING_SW ? R.layout.item_setting_switch : R.layout.item_setting;
        return new SettingsViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final SettingsViewHolder holder, int position) {
        SettingItem item = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.setting_title)).setText(item.title);
        row.setEnabled(item.enabled);
        // Switch rows get a checked state. Other rows show their value text, with " ›" appended
        // for arrow rows (for example "On" shows as "On ›"), and an optional icon.
        if (item.type == ItemType.TYPE_SETTING_SW) {
            CompoundButton sw = row.findViewById(switchId);
            // Clearing the listener first stops setChecked on a recycled row from firing the
            // previous item's callback as though the user had flipped it.
            sw.setOnCheckedChangeListener(null);
            // Any value other than exactly "true" shows the switch off.
            sw.setChecked("true".equals(item.value));
            sw.setOnCheckedChangeListener((view, checked) -> {
                // getAdapterPosition() reflects moves made since binding. It can be NO_POSITION
                // (-1) while the row is being removed.
                if (onItemClick != null) onItemClick.invoke(holder, view, holder.getAdapterPosition());
            });
        } else {
            ((TextView) row.findViewById(R.id.setting_value)).setText(
                    item.type == ItemType.TYPE_MAIN_SHOW_ARROW ? item.value + " ›" : item.value);
            ImageView icon = row.findViewById(R.id.setting_icon);
            // An icon id of 0 or less hides the image; a positive id shows that resource.
            icon.setVisibility(item.icon > 0 ? View.VISIBLE : View.GONE);
            if (item.icon > 0) icon.setImageResource(item.icon);
        }
        row.setOnLongClickListener(v -> {
            // Without a callback the method returns false, so the long press falls through to
            // default handling; with one, returning true consumes it.
            if (onItemLongClick == null) return false;
            onItemLongClick.invoke(holder, v, holder.getAdapterPosition());
            return true;
        });
    }
}
