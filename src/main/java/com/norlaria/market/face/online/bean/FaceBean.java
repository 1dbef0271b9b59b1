package com.norlaria.market.face.online.bean;

/**
 * Answer of the face verify API; result carries the liveness score.
 */
public class FaceBean {

    private FaceResultBean result;

    public FaceResultBean getResult() {
        return result;
    }

    public static class FaceResultBean {

        /**
         * A float score; a missing key leaves 0.
         */
        private float face_liveness;

        public float getFace_liveness() {
            return face_liveness;
        }
    }
}
