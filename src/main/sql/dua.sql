-- Duas and muezzins. link is the audio file name under the download host's /audio/ path.
-- Category 2 holds a single chapter, which ActivityDuaMainList opens directly.
CREATE TABLE DuaCategory (id INTEGER PRIMARY KEY, Caption TEXT);
CREATE TABLE DuaChapters (id INTEGER PRIMARY KEY, Caption TEXT, link TEXT, category_id INTEGER, downloaded INTEGER DEFAULT 0);
CREATE TABLE DuaItems (chapter_id INTEGER, content TEXT, trans TEXT, orders INTEGER);
CREATE TABLE azanChapters (id INTEGER PRIMARY KEY, Caption TEXT, link TEXT, downloaded INTEGER DEFAULT 0);

INSERT INTO DuaCategory VALUES (1, 'دعاهای کوتاه');
INSERT INTO DuaCategory VALUES (2, 'تسبیحات حضرت زهرا (س)');

INSERT INTO DuaChapters VALUES (1, 'دعای سلامتی امام زمان (عج)', 'dua1.mp3', 1, 0);
INSERT INTO DuaChapters VALUES (2, 'دعاهای قرآنی', 'dua2.mp3', 1, 0);
INSERT INTO DuaChapters VALUES (3, 'صلوات', 'dua3.mp3', 1, 0);
INSERT INTO DuaChapters VALUES (4, 'تسبیحات حضرت زهرا (س)', 'dua4.mp3', 2, 0);

INSERT INTO DuaItems VALUES (1, 'اللَّهُمَّ كُنْ لِوَلِيِّكَ الْحُجَّةِ بْنِ الْحَسَنِ صَلَوَاتُكَ عَلَيْهِ وَعَلَى آبَائِهِ فِي هَذِهِ السَّاعَةِ وَفِي كُلِّ سَاعَةٍ', 'خدایا، برای ولی‌ات حجت بن الحسن که درودهای تو بر او و بر پدرانش باد، در این ساعت و در هر ساعت', 1);
INSERT INTO DuaItems VALUES (1, 'وَلِيّاً وَحَافِظاً وَقَائِداً وَنَاصِراً وَدَلِيلاً وَعَيْناً حَتَّى تُسْكِنَهُ أَرْضَكَ طَوْعاً وَتُمَتِّعَهُ فِيهَا طَوِيلاً', 'سرپرست و نگهبان و راهبر و یاور و راهنما و دیده‌بان باش، تا او را با رغبت مردم در زمینت ساکن کنی و مدتی طولانی در آن بهره‌مند سازی', 2);
INSERT INTO DuaItems VALUES (2, 'رَبَّنَا آتِنَا فِي الدُّنْيَا حَسَنَةً وَفِي الْآخِرَةِ حَسَنَةً وَقِنَا عَذَابَ النَّارِ', 'پروردگارا، در دنیا به ما نیکی و در آخرت نیز نیکی عطا کن و ما را از عذاب آتش نگاه دار', 1);
INSERT INTO DuaItems VALUES (2, 'رَبِّ اشْرَحْ لِي صَدْرِي وَيَسِّرْ لِي أَمْرِي', 'پروردگارا، سینه‌ام را برایم گشاده کن و کارم را برایم آسان گردان', 2);
INSERT INTO DuaItems VALUES (2, 'رَبِّ زِدْنِي عِلْماً', 'پروردگارا، بر دانشم بیفزای', 3);
INSERT INTO DuaItems VALUES (3, 'اللَّهُمَّ صَلِّ عَلَى مُحَمَّدٍ وَآلِ مُحَمَّدٍ وَعَجِّلْ فَرَجَهُمْ', 'خدایا، بر محمد و خاندان محمد درود فرست و در گشایش کارشان شتاب کن', 1);
INSERT INTO DuaItems VALUES (4, 'اللَّهُ أَكْبَرُ (۳۴ مرتبه)', 'خدا بزرگ‌تر از هر توصیفی است', 1);
INSERT INTO DuaItems VALUES (4, 'الْحَمْدُ لِلَّهِ (۳۳ مرتبه)', 'ستایش از آن خداست', 2);
INSERT INTO DuaItems VALUES (4, 'سُبْحَانَ اللَّهِ (۳۳ مرتبه)', 'خدا پاک و منزه است', 3);

-- Ids are the muezzin slots plus one. 8 is the azan bundled as res/raw/azan8 and 10 is the
-- system notification sound, so neither has a file to download.
INSERT INTO azanChapters VALUES (1, 'اذان شماره 1', 'azan1.mp3', 0);
INSERT INTO azanChapters VALUES (2, 'اذان شماره 2', 'azan2.mp3', 0);
INSERT INTO azanChapters VALUES (3, 'اذان شماره 3', 'azan3.mp3', 0);
INSERT INTO azanChapters VALUES (4, 'اذان شماره 4', 'azan4.mp3', 0);
INSERT INTO azanChapters VALUES (5, 'اذان شماره 5', 'azan5.mp3', 0);
INSERT INTO azanChapters VALUES (6, 'اذان شماره 6', 'azan6.mp3', 0);
INSERT INTO azanChapters VALUES (7, 'اذان شماره 7', 'azan7.mp3', 0);
INSERT INTO azanChapters VALUES (8, 'اذان پیش‌فرض برنامه', NULL, 1);
INSERT INTO azanChapters VALUES (9, 'اذان شماره 9', 'azan9.mp3', 0);
INSERT INTO azanChapters VALUES (10, 'بدون مؤذن', NULL, 1);
