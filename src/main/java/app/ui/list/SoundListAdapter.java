/*
 * Shows a list of PlayListItem rows, turning rows marked as ads into banner rows while the Show_Ad
 * config flag is on. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder either loads a banner or binds an item row. Item rows report taps
 * through a static listener, and one static playing flag on PlayListItem sets the play icon of
 * every row. The adapter edits the list object it was given, so the caller sees removals and
 * replacements.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAdLayout;
import com.obrelix.piano.drum.electric.instrument.sound.R;

import com.obrelix.piano.drum.electric.instrument.sound.ads.AdConfig;
import com.obrelix.piano.drum.electric.instrument.sound.ads.AdHelper;
import com.obrelix.piano.drum.electric.instrument.sound.ads.PlayListItem;

import java.util.List;

public class SoundListAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int VIEW_TYPE_ITEM = 0;
    public static final int VIEW_TYPE_AD = 1;
    private static final String TAG = "SoundListAdapter";
    /**
     * Static, so the last setItemListener call on any adapter replaces it for all holders; while
     * it is null, play taps only change the icon and delete taps do nothing.
     */
    public static ItemActionListener itemListener;
    private List<PlayListItem> items;
    private boolean showDelete;
    public Context context;

    public SoundListAdapter(Context context, List<PlayListItem> items, boolean showDelete) {
        this.context = context;
        this.items = items;
        this.showDelete = showDelete;
    }

    /**
     * Empties and refills the same list object rather than swapping the reference, then redraws
     * every row.
     */
    public void replaceItems(List<PlayListItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_AD) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // A banner is loaded only into a holder whose two banner containers are both empty, so
            // a recycled ad holder keeps the banner it already has.
            if (adHolder.facebookBanner.getChildCount() <= 0 && adHolder.googleBanner.getChildCount() <= 0) {
                if (AdConfig.getInstance().getBoolean("Show_Ad")) {
                    AdHelper.loadBanner((Activity) context, adHolder.facebookBanner, adHolder.googleBanner, "banner");
                }
            }

            // An ad in the first row is kept out of sight; at any other position its container is
            // shown.
            if (position == 0) {
                adHolder.container.setVisibility(View.GONE);
            } else {
                adHolder.container.setVisibility(View.VISIBLE);
            }
        } else {
            // Marks item holders as not recyclable, so RecyclerView keeps them out of its reuse
            // pool.
            holder.setIsRecyclable(false);
            holder.bind(position);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_AD) {
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_layout, parent, false));
        } else {
            return new ItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.play_item_layout_sound, parent, false));
        }
    }

    /**
     * position must be a valid index; the whole list is rebound so stored positions refresh.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setItemListener(ItemActionListener itemActionListener) {
        itemListener = itemActionListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item marked as an ad still renders as a normal item row when Show_Ad is off; e.g.
        // isAd true with Show_Ad false yields VIEW_TYPE_ITEM.
        if (AdConfig.getInstance().getBoolean("Show_Ad") && items.get(position).isAd()) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }

    /**
     * Callbacks for row taps, given the row's bound position and item name; onPlayToggled also
     * gets the playing state after the toggle.
     */
    public interface ItemActionListener {
        void onDelete(int position, String songName);

        void onPlayToggled(int position, String songName, boolean isPlaying);
    }

    /**
     * Holder for banner_layout rows; the banner is loaded in onBindViewHolder, so onBindData has
     * nothing to do.
     */
    public class AdViewHolder extends BaseViewHolder {
        public LinearLayout googleBanner;
        public NativeAdLayout facebookBanner;
        public RelativeLayout container;

        public AdViewHolder(View itemView) {
            super(itemView);
            googleBanner = itemView.findViewById(R.id.google_banner);
            facebookBanner = itemView.findViewById(R.id.facebook_banner);
            container = itemView.findViewById(R.id.relativelayout);
        }

        @Override
        public void onBindData() {
        }
    }

    /**
     * Holder for a sound row with a name, a play/pause toggle and a delete button; clicks read the
     * item at the position stored by the last bind.
     */
    public class ItemViewHolder extends BaseViewHolder {
        public TextView name;
        public ImageView playButton;
        public ImageView deleteButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name_tv_sound);
            playButton = itemView.findViewById(R.id.play_iv_sound);
            deleteButton = itemView.findViewById(R.id.delete_iv_sound);
            // Each new holder resets the shared playing flag, so every play icon shows play again
            // on its next bind.
            PlayListItem.playing = false;
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemListener != null) {
                        PlayListItem listItem = items.get(getBoundPosition());
                        itemListener.onDelete(getBoundPosition(), listItem.name);
                    }
                }
            });
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlayListItem listItem = items.get(getBoundPosition());
                    // Flips the one shared flag rather than a per-item state, then shows pause
                    // while playing and play while stopped; the listener gets the new value.
                    if (PlayListItem.playing) {
                        PlayListItem.playing = false;
                        playButton.setImageResource(R.drawable.play_icon_sound);
                    } else {
                        PlayListItem.playing = true;
                        playButton.setImageResource(R.drawable.pause_icon_sound);
                    }

                    if (itemListener != null) {
                        itemListener.onPlayToggled(getBoundPosition(), listItem.name, PlayListItem.playing);
                    }
                }
            });
        }

        @Override
        public void bind(int position) {
            // super.bind stores the position and runs onBindData, which writes a dash placeholder;
            // the item name set below then replaces it.
            super.bind(position);
            PlayListItem listItem = items.get(position);
            if (PlayListItem.playing) {
                playButton.setImageResource(R.drawable.pause_icon_sound);
            } else {
                playButton.setImageResource(R.drawable.play_icon_sound);
            }
            name.setText(listItem.name);
        }

        @Override
        public void onBindData() {
            name.setText("-");
            // the flag passed to the constructor toggles the delete button
            if (showDelete) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        }
    }
}
