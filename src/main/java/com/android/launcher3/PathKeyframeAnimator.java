/*
 * Wraps a list of shape keyframes as a Lottie animatable shape value, so the shapes can be turned
 * into keyframe animations of ShapeData.
 */
package com.android.launcher3;

import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

public class PathKeyframeAnimator extends AnimatableShapeValue {
   /**
    * The keyframes are handed to the superclass, which createAnimation reads back through
    * getKeyframes.
    */
   public PathKeyframeAnimator(List<Keyframe<ShapeData>> keyframes) {
      super(keyframes);
   }

   @Override
   public ShapeKeyframeAnimation createAnimation() {
      // Each call returns a new ShapeKeyframeAnimation over this value's keyframes.
      return new ShapeKeyframeAnimation(this.getKeyframes());
   }
}
