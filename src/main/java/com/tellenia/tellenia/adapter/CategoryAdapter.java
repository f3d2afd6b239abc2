/*
 * Shows a list of ShapeItem categories as icon-and-title rows, keeps one row selected, and
 * announces the selected item's shape type on the default EventBus. A tap in a view holder calls
 * notifyItemChanged for the old and the new position. RecyclerView then re-runs onBindViewHolder
 * and bindHolder for both rows. bindHolder tints each row and, for the selected one, posts a
 * ShapeTypeHolder. Because selection starts at 0, the first row's type is posted as soon as that
 * row is first bound, with no tap.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenia.tellenia.data.ShapeItem;
import com.tellenia.tellenia.holders.ShapeTypeHolder;
import com.yacaimeiyan.bdhaomeili.R;

import java.util.List;

import de.greenrobot.event.EventBus;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>{
    private static final String logTag = CategoryAdapter.class.getName();
    EventBus eventBus = EventBus.getDefault();

    private Context context;
    public List<ShapeItem> items;

    /**
     * Starts at 0, so row 0 is highlighted and its type is posted on first display.
     */
    private int selectedPosition = 0;


    public CategoryAdapter(Context context, List<ShapeItem> items) {
        this.context = context;
        this.items = items;
    }


    /**
     * Uses the item's name as the key of a string resource in this app's package, so a name "abc"
     * returns the text of R.string.abc. When no such resource exists, getIdentifier gives 0 and
     * getString cannot resolve it, so every item name must exist as a string resource.
     */
    private String getLocalizedString(String original){

        Context context = this.context.getApplicationContext();

        String packageName = context.getApplicationContext().getPackageName();
        int resId = context.getApplicationContext().getResources().getIdentifier(original, "string", packageName);
        return context.getApplicationContext().getString(resId);
    }

    private void postCategorySelected(ShapeItem shape) {
        eventBus.post(new ShapeTypeHolder(shape.getShapeType()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(CategoryViewHolder holder, int i) {

        // Selection is decided only by comparing with selectedPosition, so a row's look changes
        // only when it is rebound.
        boolean isCurrentlySelected = (selectedPosition == i);
        holder.itemView.setSelected(isCurrentlySelected);
        ShapeItem shapeitem = items.get(i);
        holder.imageView.setImageDrawable(shapeitem.getIcon());
        String title = getLocalizedString(shapeitem.getName());
        holder.titleText.setText(title);

        if (isCurrentlySelected) {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.colorAccent));
            // The post happens during binding, not in the click handler. It therefore repeats
            // whenever the selected row is rebound, for example after scrolling back to it or
            // tapping it again.
            postCategorySelected(shapeitem);
        } else {
            holder.imageView.setColorFilter(context.getResources().getColor(R.color.gray));
            holder.titleText.setTextColor(context.getResources().getColor(R.color.gray));
        }

    }

    public CategoryViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_category_item, parent, false);
        return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public ImageView imageView;

        public CategoryViewHolder(final View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.category_item_image);
            titleText = (TextView) itemView.findViewById(R.id.category_item_title);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The old row is rebound first so it returns to gray. The tapped position is
                    // then stored and rebound, which tints it and posts its type.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                }
            });
        }
    }
}
