/*
 * Lists Shape thumbnails for single selection and announces the chosen Shape on the default
 * EventBus; callers can also query the current choice with getSelectedShape. Thumbnails are files
 * resolved by DatabaseFiles and loaded by Picasso. Tapping a row rebinds the old and new
 * positions. bindHolder tints the selected thumbnail with the accent color and posts a
 * ShapeHolder, and tints the rest gray.
 */
package com.tellenia.tellenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tellenia.tellenia.holders.ShapeHolder;
import com.zaldania.beautykit.model.bdd.Shape;
import com.zaldania.beautykit.device.DatabaseFiles;
import com.yacaimeiyan.bdhaomeili.R;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

public class ShapeAdapter extends RecyclerView.Adapter<ShapeAdapter.ShapeViewHolder> {

    private static final String logTag = ShapeAdapter.class.getName();
    EventBus eventBus = EventBus.getDefault();
    private Context context;
    public List<Shape> items;
    /**
     * -1 means no selection; getSelectedShape returns null in that state.
     */
    private int selectedPosition = -1;

    public ShapeAdapter(Context context, List<Shape> items) {
        this.context = context;
        this.items = items;
    }


    private void postShapeSelected(Shape shape) {
        eventBus.post(new ShapeHolder(shape));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ShapeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ShapeViewHolder holder, int i) {

        boolean isCurrentlySelected = (selectedPosition == i);
        holder.itemView.setSelected(isCurrentlySelected);

        Shape shape = items.get(i);

        // associatedThumbnail is a name that DatabaseFiles resolves against the context into a
        // File. Picasso then loads that file asynchronously into the recycled ImageView.
        File thumbnailFile = DatabaseFiles.getDatabaseFile(this.context, shape.associatedThumbnail);
        Picasso.with(this.context).load(thumbnailFile).into(holder.thumbnail);


        if (isCurrentlySelected) {
            holder.thumbnail.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            // Posted on every bind of the selected row, so the event can repeat when the row is
            // rebound.
            postShapeSelected(shape);
        } else {
            holder.thumbnail.setColorFilter(context.getResources().getColor(R.color.gray));

        }

    }

    public ShapeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_shape_item, parent, false);
        return new ShapeViewHolder(view);
    }

    public class ShapeViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ShapeViewHolder(final View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.shape_item_image);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The old row is rebound to gray first. The new position is then stored and
                    // rebound, which tints it and posts the shape.
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);

                }
            });
        }
    }

    /**
     * The range check covers the initial -1 and a position left past the end after items shrinks.
     * With 3 items and a stored position of 3, it returns null.
     */
    public Shape getSelectedShape() {
        if(selectedPosition > -1 && selectedPosition < items.size()){
            return items.get(selectedPosition);
        }

        return null;
    }

}
