/*
 * Row holder that records the adapter position at bind time and then hands off to the subclass's
 * onBindData.
 */
package app.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    private int position;

    /**
     * Returns the position given to the latest bind call, or 0 before the first one.
     */
    public int getBoundPosition() {
        return position;
    }

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(int position) {
        this.position = position;

        // Let subclasses deal with their own types
        onBindData();
    }

    public abstract void onBindData();
}
