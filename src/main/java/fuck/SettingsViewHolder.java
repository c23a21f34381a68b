/*
 * A bare RecyclerView holder. The adapter finds each row's views by id on every bind instead of
 * caching them here.
 */
package fuck;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SettingsViewHolder extends RecyclerView.ViewHolder {
    public SettingsViewHolder(View itemView) {
        super(itemView);
    }
}
