/*
 * Loads avatars into an ImageView through Glide, either from a URL or from an in-memory Bitmap,
 * cropped to a circle. The default avatar is shown while loading and on failure. Both methods
 * build identical RequestOptions, so a change to one should be made in the other as well.
 */
package media

import android.graphics.Bitmap
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

import common.R

class AvatarLoader {

    companion object {

        fun loadUrl(imageView: ImageView, url: String?) {
            // DiskCacheStrategy.DATA caches the fetched source data on disk rather than the
            // transformed circular result.
            val options: RequestOptions = RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.icon_avatar_default)
                .error(R.mipmap.icon_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.DATA)

            // A null url goes to the error drawable, which is the same default avatar.
            Glide.with(imageView.context)
                .load(url)
                .apply(options)
                .into(imageView)
        }

        fun loadBitmap(imageView: ImageView, bitmap: Bitmap) {
            val options: RequestOptions = RequestOptions()
                .circleCrop()
                .placeholder(R.mipmap.icon_avatar_default)
                .error(R.mipmap.icon_avatar_default)
                .diskCacheStrategy(DiskCacheStrategy.DATA)

            Glide.with(imageView.context)
                .load(bitmap)
                .apply(options)
                .into(imageView)
        }
    }
}
