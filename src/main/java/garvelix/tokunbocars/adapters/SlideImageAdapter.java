/*
 * Creates one ImageView page per ImageSlideModel as the pager asks for it, starts that page's
 * download at once, and removes the page when the pager lets go of it. Because the view itself is
 * the key object, isViewFromObject only has to compare the two. A page recreated after being
 * destroyed sends a new request.
 */
package garvelix.tokunbocars.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageRequest;

import garvelix.tokunbocars.R;
import garvelix.tokunbocars.config.MySingleton;
import garvelix.tokunbocars.models.ImageSlideModel;

import java.util.ArrayList;

/**
 * Pages of the car's images for CarDetailsUI's pager; each image is loaded from the uploader's
 * folder through the app's request queue, and a page keeps its placeholder when loading fails.
 */
public class SlideImageAdapter extends PagerAdapter {
    private String uploader;
    private Context context;
    private ArrayList<ImageSlideModel> imageModelArrayList;

    public SlideImageAdapter(String uploader, Context context, ArrayList<ImageSlideModel> imageModelArrayList) {
        this.uploader = uploader;
        this.context = context;
        this.imageModelArrayList = imageModelArrayList;
    }

    @Override
    public int getCount() {
        return imageModelArrayList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The root of slidingimages_layout must be an ImageView, or this cast throws
        // ClassCastException.
        final ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.slidingimages_layout, container, false);
        // Decodes at full size, with no maximum width or height, in RGB_565; the bitmap is set
        // straight on the page's view when the response arrives.
        ImageRequest imageRequest = new ImageRequest("https://cars.example/uploads/" + uploader + "/" + imageModelArrayList.get(position).getImage(),
                imageView::setImageBitmap, 0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null);
        MySingleton.getInstance(context).addToRequestQueue(imageRequest);
        // Adds the page to the container before returning it, because the pager later passes that
        // same view back to destroyItem for removal.
        container.addView(imageView, 0);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view.equals(object);
    }
}
