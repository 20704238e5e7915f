-- Places: country -> province -> county -> city. The code joins a city to its province through
-- the county (a.ID_PD = b.ID_Place, b.ID_PD = c.ID_Place). Counties carry no coordinates.
CREATE TABLE place_tbl (ID_Place INTEGER PRIMARY KEY, ID_PD INTEGER, FaName TEXT, Latitude REAL, Longitude REAL, TimeZone REAL, Kind TEXT);
INSERT INTO place_tbl VALUES (1, NULL, 'ایران', 32.4279, 53.6880, 3.5, 'Country');
INSERT INTO place_tbl VALUES (2, 1, 'تهران', 35.6892, 51.3890, 3.5, 'Province');
INSERT INTO place_tbl VALUES (3, 1, 'اصفهان', 32.6546, 51.6680, 3.5, 'Province');
INSERT INTO place_tbl VALUES (4, 1, 'خراسان رضوی', 36.2605, 59.6168, 3.5, 'Province');
INSERT INTO place_tbl VALUES (5, 1, 'فارس', 29.5918, 52.5837, 3.5, 'Province');
INSERT INTO place_tbl VALUES (6, 1, 'آذربایجان شرقی', 38.0800, 46.2919, 3.5, 'Province');
INSERT INTO place_tbl VALUES (10, 2, 'شهرستان تهران', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (11, 10, 'تهران', 35.6892, 51.3890, 3.5, 'City');
INSERT INTO place_tbl VALUES (12, 2, 'شهرستان ورامین', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (13, 12, 'ورامین', 35.3242, 51.6457, 3.5, 'City');
INSERT INTO place_tbl VALUES (20, 3, 'شهرستان اصفهان', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (21, 20, 'اصفهان', 32.6546, 51.6680, 3.5, 'City');
INSERT INTO place_tbl VALUES (22, 3, 'شهرستان کاشان', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (23, 22, 'کاشان', 33.9850, 51.4100, 3.5, 'City');
INSERT INTO place_tbl VALUES (30, 4, 'شهرستان مشهد', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (31, 30, 'مشهد', 36.2605, 59.6168, 3.5, 'City');
INSERT INTO place_tbl VALUES (32, 4, 'شهرستان نیشابور', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (33, 32, 'نیشابور', 36.2133, 58.7958, 3.5, 'City');
INSERT INTO place_tbl VALUES (40, 5, 'شهرستان شیراز', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (41, 40, 'شیراز', 29.5918, 52.5837, 3.5, 'City');
INSERT INTO place_tbl VALUES (42, 5, 'شهرستان مرودشت', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (43, 42, 'مرودشت', 29.8742, 52.8025, 3.5, 'City');
INSERT INTO place_tbl VALUES (50, 6, 'شهرستان تبریز', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (51, 50, 'تبریز', 38.0800, 46.2919, 3.5, 'City');
INSERT INTO place_tbl VALUES (52, 6, 'شهرستان مراغه', NULL, NULL, 3.5, 'County');
INSERT INTO place_tbl VALUES (53, 52, 'مراغه', 37.3917, 46.2398, 3.5, 'City');
