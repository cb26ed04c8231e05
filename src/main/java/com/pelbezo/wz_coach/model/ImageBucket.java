/*
 * Groups ImageItem entries under a name; count is set separately from imageList.
 */
package com.pelbezo.wz_coach.model;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
