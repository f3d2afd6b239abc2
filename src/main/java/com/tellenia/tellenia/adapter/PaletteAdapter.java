/*
 * Shows ProductGroup color entries as pie swatches with titles, and lets the user select one or
 * clear the selection by tapping it again. Both outcomes are reported on the default EventBus. A
 * group passed to the constructor is located in the list by equality and becomes the starting
 * selection. bindHolder shows a tick instead of the title on the selected row and posts a
 * ProductGroupHolder for it. The click handler posts a ProductEntryHolder when the selected entry
 * is tapped again.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.tellenia.data.ProductGroup;
import com.tellenia.tellenia.holders.ProductEntryHolder;
import com.tellenia.tellenia.holders.ProductGroupHolder;
import com.tellenia.tellenia.views.PalettePieView;
import com.yacaimeiyan.bdhaomeili.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class PaletteAdapter extends RecyclerView.Adapter<PaletteAdapter.PaletteViewHolder> {

    private static final String logTag = PaletteAdapter.class.getName();
    EventBus eventBus = EventBus.getDefault();
    private Context context;
    public List<ProductGroup> items;
    private int selectedPosition = -1;
    /**
     * Reassigned on every bind to the group just bound. After a scroll it holds the last row
     * bound, which may not be the selected one.
     */
    private ProductGroup selectedColor;

    public PaletteAdapter(Context context, List<ProductGroup> items, ProductGroup selectedColor) {
        this.context = context;
        this.items = items;
        init();

        if (selectedColor != null) {
            // lastIndexOf compares with equals. If the group is absent it returns -1, which leaves
            // nothing selected. If the group appears twice, the later index wins.
            this.selectedPosition = this.items.lastIndexOf(selectedColor);
        }

    }

    private void postColorSelected(ProductGroup productGroup) {
        eventBus.post(new ProductGroupHolder(productGroup));
    }

    private void postColorDeselected(ProductGroup productGroup) {
        eventBus.post(new ProductEntryHolder(productGroup));

    }

    private void init(){

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public PaletteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PaletteViewHolder holder, int position) {
        bindHolder(holder, position);
    }


    public void bindHolder(PaletteViewHolder holder, int i) {

        // The selection test below uses only the index; the group stored here serves as the row's
        // data for this bind.
        selectedColor = items.get(i);
        boolean isCurrentlySelected = (selectedPosition == i);
        holder.itemView.setSelected(isCurrentlySelected);


        holder.titleText.setText(selectedColor.getTitle().trim());
        holder.colorView.setColor(selectedColor);
        // Tick and title are mutually exclusive: the selected row shows only the tick, and every
        // other row shows only its trimmed title.
        holder.tickIcon.setVisibility((isCurrentlySelected) ? View.VISIBLE : View.GONE);
        holder.titleText.setVisibility(!isCurrentlySelected ? View.VISIBLE : View.GONE);

        // Runs on every bind of the selected row, including the first bind of a constructor
        // preselection, so a ProductGroupHolder can be posted with no tap.
        if (isCurrentlySelected)
            postColorSelected(selectedColor);

    }

    public PaletteViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_palette_item, parent, false);
        return new PaletteAdapter.PaletteViewHolder(view);
    }

    public class PaletteViewHolder extends RecyclerView.ViewHolder {
        public PalettePieView colorView;
        public ImageView tickIcon;
        public TextView titleText;

        public PaletteViewHolder(final View itemView) {
            super(itemView);
            colorView = (PalettePieView) itemView.findViewById(R.id.paletteColor);
            tickIcon = (ImageView) itemView.findViewById(R.id.paletteColorTick);
            titleText = (TextView) itemView.findViewById(R.id.paletteTitle);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Trace: with row 2 selected, tapping row 2 posts a deselection for item 2 and
                    // sets the position to -1, so the final notify receives -1. Tapping row 4
                    // instead sets the position to 4, and rows 2 and 4 are rebound.
                    notifyItemChanged(selectedPosition);
                    // check if we want to deselect this one
                    if (selectedPosition == getAdapterPosition()) {
                        // Deselection posts the tapped entry, not the most recently bound one.
                        postColorDeselected(items.get(selectedPosition));
                        selectedPosition = -1;
                    } else {
                        selectedPosition = getAdapterPosition();
                    }
                    notifyItemChanged(selectedPosition);

                }
            });
        }
    }
}
