package com.android.launcher3;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimator extends KeyframeAnimation<ShapeData, Path> {
   public PathKeyframeAnimator(List<Keyframe<ShapeData>> keyframes) {
      super(keyframes);
   }

   @Override
   public ValueCallback<ShapeData, Path> createAnimatableValue() {
      // Each call returns a new ShapeAnimatableValue over this animation's keyframes.
      return new ShapeAnimatableValue(this.keyframes);
   }
}
