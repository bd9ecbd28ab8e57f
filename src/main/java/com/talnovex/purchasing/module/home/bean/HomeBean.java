/*
 * Holds the home screen response: a DataBean with the carousel banners and the recommended
 * products. A carousel entry pairs only a product id with an image path. A recommend entry adds a
 * description, price and poundage. All fields are read-only once the bean is built.
 */
package com.talnovex.purchasing.module.home.bean;

import com.talnovex.purchasing.utils.BaseRet;
import java.util.List;

/**
 * v1/home 的返回：轮播图和推荐商品
 */
public class HomeBean extends BaseRet {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<CarouselListBean> carouselList;
        private List<RecommendListBean> recommendList;

        public List<CarouselListBean> getCarouselList() {
            return carouselList;
        }

        public List<RecommendListBean> getRecommendList() {
            return recommendList;
        }

        public static class CarouselListBean {
            private int productId;
            /**
             * The image path may be a full URL or a path relative to the image domain;
             * HomeFragment checks for the "http" prefix before loading it.
             */
            private String imageUrl;

            public int getProductId() {
                return productId;
            }

            public String getImageUrl() {
                return imageUrl;
            }
        }

        public static class RecommendListBean {
            /**
             * This productId is what links a recommended tile to its product, as productId does
             * for a carousel banner.
             */
            private int productId;
            private String imageUrl;
            private String description;
            private int price;
            private int poundage;

            public int getProductId() {
                return productId;
            }

            public String getImageUrl() {
                return imageUrl;
            }

            public String getDescription() {
                return description;
            }

            public int getPrice() {
                return price;
            }

            public int getPoundage() {
                return poundage;
            }
        }
    }
}
