/*
 * Binds CategoryActivity's shared category list into grid cells, each showing a category name and
 * an image loaded from the shop image path. The adapter holds no data of its own: the item count
 * and each bound row come straight from CategoryActivity.getCategoryList, so the list should
 * change only together with a rebind. Tapping a cell's image opens MenuActivity with the category
 * id, store id and category image as extras.
 */
package com.mj.android_project_10_self_service.ui.shop;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mj.android_project_10_self_service.LoginActivity;
import com.mj.android_project_10_self_service.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Used both to inflate cells and to start MenuActivity, so it needs to be an Activity context;
     * starting an activity from any other context requires a new-task flag.
     */
    private Context mContext;


    CategoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_items, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.ViewHolder holder, int position) {

        // position indexes the live shared list; if the list shrank since the last count, get
        // throws IndexOutOfBoundsException.
        final Category category_item = CategoryActivity.getCategoryList().get(position);
        ImageView imageView = holder.categoryImage;
        TextView textView = holder.categoryName;

        String imagePath = LoginActivity.IMAGE_PATH_SHOP + category_item.getCategoryImage();
        // Both Picasso caches are bypassed, so every bind downloads the image again; the blank
        // background shows while it loads and if it fails.
        Picasso.get().load(imagePath)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.blank_bg)
                .error(R.drawable.blank_bg)
                .into(imageView);

        textView.setText(category_item.getCategoryName());

        // Only the image opens the menu; the name label has no click listener.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, MenuActivity.class);
                intent.putExtra("CAT_ID", category_item.getCategoryId());
                intent.putExtra("STORE_ID", category_item.getStoreId());
                intent.putExtra("CAT_IMAGE", category_item.getCategoryImage());
                mContext.startActivity(intent);

            }
        });

    }

    @Override
    public int getItemCount() {
        return CategoryActivity.getCategoryList().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView categoryImage;
        TextView categoryName;

        public ViewHolder(View v) {
            super(v);
            categoryImage = v.findViewById(R.id.idCategoryImage);
            categoryName = v.findViewById(R.id.idCategoryName);

        }
    }

    public void print(String s) {
        Log.d("err", s);
    }
}
