// Stand-in for EasyPhotos (not served): the image loader an album is given; the system picker draws its own thumbnails.
package com.huantansheng.easyphotos.engine;

public interface ImageEngine {
}
