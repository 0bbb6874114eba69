/*
 * Returns a random caption, avatar URL, user name or location, each picked uniformly from a fixed
 * array built inside the method. The methods share no state: every call builds its own array and
 * its own Random.
 */
package com.talvevik.spartanrace.helper;

import java.util.Random;

public class RandomHelper {
    /**
     * There are 19 captions, so each has a 1 in 19 chance per call.
     */
    public static String getRandomCaption() {
        String[] tempArr = new String[]{
                "Hello guys",
                "How r u today?",
                "What would u like?",
                "Oh shit. i forgot this.",
                "What was wrong?",
                "Oh let talk about you first.",
                "What the hell!",
                "Bull shit.",
                "Damm it!",
                "Go fuck yourself.",
                "Nothing.",
                "Were you drunk yesterday?",
                "How?",
                "Let's sleeping.",
                "Nope. I dont think so.",
                "This is a stupid comment.",
                "I want to claim I love you.",
                "Nothing can change my mind.",
                "Yes. Paul Pogba is back."
        };
        // Constructed without a seed, so the picks differ between runs and cannot be replayed.
        Random random = new Random();
        // nextInt(n) returns 0..n-1, so the index stays in range.
        int rd = random.nextInt(tempArr.length);

        return tempArr[rd];
    }

    /**
     * Returns one of six URL strings as text. Nothing here fetches or checks them.
     */
    public static String getRandomAvatar() {
        String[] tempArr = new String[]{
                "http://www.one2onephotography.ca/image/portrait/men/men-images-1.jpg",
                "http://static3.businessinsider.com/image/569f7e43e6183ea4008baa5a-800-800/z6ypag0d.jpeg",
                "https://encrypted-tbn1.gstatic.com/images?q=tbn:ANd9GcS4OhGUX_La9mRNcf-g7j0Y9Ykv1QEdRe09afypyYvBHMf07h4INg",
                "https://pixabay.com/static/uploads/photo/2015/07/20/12/53/man-852762_960_720.jpg",
                "https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcRsCUhiIAODlbMRFB_hAinA0rtF1GM5TuVdiy2kxdJXtzWZmJTc",
                "http://googlehair.com/img/cms/keira-knightley-best-haircut-for-square-faces.jpg"
        };
        Random random = new Random();
        // With six entries, rd falls in 0..5.
        int rd = random.nextInt(tempArr.length);

        return tempArr[rd];
    }

    /**
     * Picks one of seven fixed names, with rd in 0..6.
     */
    public static String getRandomUsername() {
        String[] tempArr = new String[]{
                "James Chester",
                "Wayne Bridge",
                "Kurt Urban",
                "Natalie Portman",
                "David Wong",
                "Daniel Craig",
                "Barack Obama"
        };
        Random random = new Random();
        int rd = random.nextInt(tempArr.length);

        return tempArr[rd];
    }

    /**
     * Picks one of seven "place, country" strings, with rd in 0..6.
     */
    public static String getRandomLocation() {
        String[] tempArr = new String[]{
                "NewYork, US",
                "California, US",
                "Manchester, UK",
                "Seoul, Korea",
                "London, UK",
                "Paris, France",
                "Torino, Italia"
        };
        Random random = new Random();
        int rd = random.nextInt(tempArr.length);

        return tempArr[rd];
    }
}
