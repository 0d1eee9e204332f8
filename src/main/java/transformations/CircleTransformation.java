package transformations;

/** A circle crop of the image, for chat image bubbles. */
public class CircleTransformation extends CropCircleTransformation {
}
