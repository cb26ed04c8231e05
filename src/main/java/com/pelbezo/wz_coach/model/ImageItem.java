/*
 * Serializable record of one image's id and two paths, unselected by default.
 */
package com.pelbezo.wz_coach.model;

import java.io.Serializable;

public class ImageItem implements Serializable {
  public String imageId;
  public String thumbnailPath;
  public String imagePath;
  public boolean isSelected = false;
}
