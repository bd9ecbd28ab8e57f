/*
 * Holds everything the product detail response carries in one object: the product itself, its
 * gallery images, its intro images with their pixel sizes, and two flags for whether the current
 * user has collected it and whether it is in the shopping car. The two flags are the only mutable
 * fields, so a caller can update them locally after a collect or cart action without rebuilding
 * the bean.
 */
package com.talnovex.purchasing.module.detail.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/getProduct 的返回：商品、图片和当前用户的收藏、购物车状态
 */
public class DetailBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ProductBean product;
        private List<ProductImagesBean> productImages;
        private List<IntroImagesBean> introImages;
        /**
         * These boolean fields already start with "is", so their accessors are
         * isCollect/setCollect and isOnShoppingCar/setOnShoppingCar.
         */
        private boolean isCollect;
        private boolean isOnShoppingCar;

        public ProductBean getProduct() {
            return product;
        }

        public List<ProductImagesBean> getProductImages() {
            return productImages;
        }

        public List<IntroImagesBean> getIntroImages() {
            return introImages;
        }

        public boolean isCollect() {
            return isCollect;
        }

        public void setCollect(boolean isCollect) {
            this.isCollect = isCollect;
        }

        public boolean isOnShoppingCar() {
            return isOnShoppingCar;
        }

        public void setOnShoppingCar(boolean isOnShoppingCar) {
            this.isOnShoppingCar = isOnShoppingCar;
        }

        public static class ProductBean {
            private String title;
            private int price;
            private int poundage;
            private String officalWebsite;

            public String getTitle() {
                return title;
            }

            public int getPrice() {
                return price;
            }

            public int getPoundage() {
                return poundage;
            }

            public String getOfficalWebsite() {
                return officalWebsite;
            }
        }

        public static class ProductImagesBean {
            private String imageUrl;

            public String getImageUrl() {
                return imageUrl;
            }
        }

        public static class IntroImagesBean {
            private String introImageUrl;
            /**
             * Width and height arrive together with the URL, so the aspect ratio is known before
             * the image is fetched. For example, 750 by 1500 scales to 375 wide by 750 tall.
             */
            private int width;
            private int height;

            public String getIntroImageUrl() {
                return introImageUrl;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }
        }
    }
}
