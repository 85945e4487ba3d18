package com.selletec.shareflowers.pub.result;

import java.util.List;

/**
 * Answer of GET /my/flower?action=&page=: one page of the user's plants.
 * JSON: {status, data: {data: [{id, type, sale_status, is_renting, flowerpot_no, flowerpot: {name,
 * cover_image, is_foster, flower: {name, scientific_name, cover_image}}}, ...]}}
 */
public class MyPlantListResult {

    private int status;
    private DataBeanX data;

    public int getStatus() {
        return status;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * One page of plants.
     */
    public static class DataBeanX {

        private List<DataBean> data;

        public List<DataBean> getData() {
            return data;
        }

        /**
         * One plant record. type 1 = bought, 2 = rented; sale_status 0 = not listed,
         * 1 = published to the shop, 2 = published to a shelf; is_renting 1 = rented out.
         */
        public static class DataBean {

            private int id;
            private int type;
            private int sale_status;
            private int is_renting;
            private String flowerpot_no;
            /**
             * This FlowerpotBean is the nested class below, not the entity FlowerpotBean used by
             * MyPlantDetailResult. They are separate types with different fields.
             */
            private FlowerpotBean flowerpot;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public int getSale_status() {
                return sale_status;
            }

            public int getIs_renting() {
                return is_renting;
            }

            public String getFlowerpot_no() {
                return flowerpot_no;
            }

            public FlowerpotBean getFlowerpot() {
                return flowerpot;
            }

            /**
             * The pot of the record; flower is null for an empty pot, is_foster 1 = fostered.
             */
            public static class FlowerpotBean {

                private String name;
                private String cover_image;
                private int is_foster;
                /**
                 * flower is null for an empty pot. Read the plant's name and cover_image only
                 * after a null check; the pot's own name and cover_image stay available either
                 * way.
                 */
                private FlowerBean flower;

                public String getName() {
                    return name;
                }

                public String getCover_image() {
                    return cover_image;
                }

                public int getIs_foster() {
                    return is_foster;
                }

                public FlowerBean getFlower() {
                    return flower;
                }

                /**
                 * The plant in the pot.
                 */
                public static class FlowerBean {

                    private String name;
                    private String scientific_name;
                    private String cover_image;

                    public String getName() {
                        return name;
                    }

                    public String getScientific_name() {
                        return scientific_name;
                    }

                    public String getCover_image() {
                        return cover_image;
                    }
                }
            }
        }
    }
}
